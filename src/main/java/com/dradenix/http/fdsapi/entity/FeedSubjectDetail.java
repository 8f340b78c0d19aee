/*
 * Response entity for a feed subject: its name, description and picture with size, an optional
 * two-answer vote, and feed_list, the articles under the subject, each with its own list of image
 * entries.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedSubjectDetail extends MJBaseRespRc {
	
	public String name;
	public int is_comment;
	public String sub_desc;
	public String picture_url;
	public int height;
	public int width;
	public boolean has_vote;
	public String vote_title;
	/**
	 * Each of the two vote answers has a matching set of five fields: stat, icon, answer text, and
	 * icon height and width.
	 */
	public int ans1_stat;
	public String vote_icon1;
	public String vote_ans1;
	public int height_icon1;
	public int width_icon1;
	public int ans2_stat;
	public String vote_icon2;
	public String vote_ans2;
	public int height_icon2;
	public int width_icon2;
	public int is_vote;
	public int voted_type;
	public ArrayList<Article> feed_list;
	
	/**
	 * Image and Article are non-static inner classes, so each instance is bound to an enclosing
	 * FeedSubjectDetail and cannot be created without one.
	 */
	public class Image implements Serializable {
		public int image_height;
		public int image_width;
		public String full_image_url;
	}
	
	public class Article implements Serializable {
		public long feed_id;
		public int show_type;
		public String feed_title;
		public String tag_new;
		public String full_feed_url;
		public int video_w;
		public int video_h;
		public ArrayList<Image> image_info;
		public String source;
		public String time;
		public long create_time;
		public int comment_number;
		public int browse_number;
		public String feed_expand;
		public boolean clicked;
		public String rec_json;
		
	}
	
	
}
