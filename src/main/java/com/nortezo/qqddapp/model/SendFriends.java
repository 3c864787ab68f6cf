/*
 * Static fields hold state shared across the whole process; friends starts as one empty ArrayList.
 */
package com.nortezo.qqddapp.model;

import java.util.ArrayList;
import java.util.List;

public class SendFriends {
    public  static boolean isSend =false;
    public static List<Friends> friends = new ArrayList<>();
    public  static String headerImgUrl;//发送朋友圈头部图片的Url
    public  static String sendString;//发送朋友圈头部文字
}
