/*
 * Holds one vote option's picture, text, index and count with plain getters and setters.
 */
package com.privelix.entertainmentassistant.data;

public class VoteData {
  /**
   * These fields have no access modifier, so other classes in this package can read or change them
   * directly without going through the setters.
   */
  String vote_pic;
  String vote_option;
  int vote_option_index;
  int vote_num;
public String getVote_pic() {
	return vote_pic;
}
public void setVote_pic(String vote_pic) {
	this.vote_pic = vote_pic;
}
public String getVote_option() {
	return vote_option;
}
public void setVote_option(String vote_option) {
	this.vote_option = vote_option;
}
public int getVote_option_index() {
	return vote_option_index;
}
public void setVote_option_index(int vote_option_index) {
	this.vote_option_index = vote_option_index;
}
public int getVote_num() {
	return vote_num;
}
public void setVote_num(int vote_num) {
	this.vote_num = vote_num;
}
}
