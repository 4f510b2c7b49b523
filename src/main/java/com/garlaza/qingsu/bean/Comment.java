package com.garlaza.qingsu.bean;

public class Comment {

  // l_face: 留言人头像链接
  // l_nickname: 留言人昵称
  // l_time: 留言时间
  // l_words: 留言字句
  // r_face: 打赏人头像链接
  // r_content: 打赏内容
  // r_time: 打赏时间

  public String l_face;
  public String l_nickname;
  public String l_time;
  public String l_words;
  public String r_face;
  public String r_content;
  public String r_time;

  public void setL_face(String l_face) {
    if (!l_face.startsWith("http")) {
      l_face = "http://www.lodging.example/data/userface/" + l_face;
    }
    this.l_face = l_face;
  }
}
