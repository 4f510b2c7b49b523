/*
 * Message list entry in which status and icon_flag are ints, so they read 0 when unset; the legend
 * maps 0 to unread and no tag. id, type, content and time stay Strings.
 */
package com.garlaza.qingsu.bean;

/**
 * 消息列表
 */
public class Message {

    // id: 消息id
    // type: 消息类型
    // content: 消息内容
    // status: 是否已读状态(0:未读;1:已读)
    // icon_flag:头标签(0:无标签;1:新)
    // m_time: 消息时间

    public String id;
    public String type;
    public String content;
    public int status;
    public int icon_flag;
    public String m_time;


    @Override
    public String toString() {
        // The two int fields are printed unquoted, while the Strings are quoted.
        return "Message{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", icon_flag=" + icon_flag +
                ", m_time='" + m_time + '\'' +
                '}';
    }
}
