/*
 * Holds one circle post: author, text, photos, likes and replies, with every class here
 * Serializable so a post can be passed as a single object. A Like's identity rests on l_uid alone,
 * so collection lookups match a liker by user id, whatever the name.
 */
package com.garlaza.qingsu.bean;

import com.github.support.util.FormatCurrentData;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子
 *
 * addtime
 * 发表时间(时间戳)
 * msg
 * 动态
 * id
 * 动态id
 * nickname
 * 动态用户昵称
 * userface
 * 动态用户头像
 * photos
 * 图片
 * islike
 * 点赞(0:未点赞;1点赞)
 * likes
 * 点赞
 * reword
 * 回复
 *
 */

public class QuanziBean implements Serializable {

  public String id;
  public String addtime;
  public String msg;
  public String nickname;
  public String userface;
  public List<Photo> photos;
  public List<Like> likes;

  public String islike;
  public List<Reword> reword;

  /**
   * Stores the result of FormatCurrentData.getTimeRange, not the raw timestamp, so addtime holds
   * formatted text once set through this method.
   */
  public void setAddtime(String timeStamp) {
    addtime = FormatCurrentData.getTimeRange(timeStamp);
  }

  public static class Photo implements Serializable {
    public String img;
  }

  public static class Like implements Serializable {

    public String l_uid;
    public String l_name;

    public Like() {
    }

    public Like(String uid, String name) {
      this.l_uid = uid;
      this.l_name = name;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Like like = (Like) o;

      // Only l_uid is compared: same uid with different names counts as equal, and two null uids
      // are equal.
      if (l_uid != null ? !l_uid.equals(like.l_uid) : like.l_uid != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Hashes the same single field that equals compares; a null uid hashes to 0.
      return l_uid != null ? l_uid.hashCode() : 0;
    }
  }

  public static class Reword implements Serializable {

    public String id;

    public String uid;
    public String username;

    public String rid;
    public String rname;
    public String content;

    public String addtime;
    public String msg_id;

    public Reword() {
    }

    public Reword(String uid, String uname, String content) {
      this.uid = uid;
      this.username = uname;
      this.content = content;
    }
  }

}
