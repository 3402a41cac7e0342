/*
 * Holds one yes/no poll attached to a post: its question, its total vote count as text, the yes
 * share as a whole percentage, whether the user voted, whether it is closed, and the ids and
 * labels of its two options. Values come from the five-argument constructor or from setters.
 * PollAdapter reads these getters to fill one list row, and it derives the no share from the yes
 * share.
 */
package com.belrania.post;

public class Poll {

    private boolean closed;    // contains information whether poll is closed
    private String pollDescription; // the question related to the post
    /**
     * Kept as text, and the adapter tests it against exactly "0" to choose the no-votes display,
     * so a value such as "00" takes the normal percentage branch.
     */
    private String voteCount;  // number of user who voted
    /**
     * The no share is never stored; it is shown as 100 minus this value, so it must stay within 0
     * to 100, for example 65 gives a no share of 35.
     */
    private int yesPercentage;    // percentage of votes in YES
    private String votedByUser; // if user voted this poll
    private String pollId;  // id of the poll
    private String noOptionId;  // option id of "no"
    private String yesOptionId;  // option id of 'yes'
    private String yesOptionText;
    private String noOptionText;

    public Poll(){

    }

    /**
     * Sets only five of the fields; pollId, both option ids and both option texts stay null until
     * their setters are called.
     */
    public Poll(String pollDescription, String voteCount, int yesPercentage, String votedByUser, boolean closed){

        this.closed = closed;
        this.pollDescription = pollDescription;
        this.yesPercentage = yesPercentage;
        this.votedByUser = votedByUser;
        this.voteCount = voteCount;

    }

    public String getPollDescription() {
        return pollDescription;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public boolean isClosed(){
        return closed;
    }

    public int getYesPercentage() {
        return yesPercentage;
    }

    public String getVotedByUser() {
        return votedByUser;
    }

    public String getPollId() {
        return pollId;
    }

    public String getNoOptionId() {
        return noOptionId;
    }

    public String getYesOptionId() {
        return yesOptionId;
    }

    public String getNoOptionText() {
        return noOptionText;
    }

    public String getYesOptionText() {
        return yesOptionText;
    }

    public void setPollDescription(String pollDescription) {
        this.pollDescription = pollDescription;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    public void setNoOptionId(String noOptionId) {
        this.noOptionId = noOptionId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setYesOptionId(String yesOptionId) {
        this.yesOptionId = yesOptionId;
    }

    public void setIsClosed(boolean isClosed){
        this.closed = isClosed;
    }

    public void setYesPercentage(int yesPercentage) {
        this.yesPercentage = yesPercentage;
    }

    public void setNoOptionText(String noOptionText) {
        this.noOptionText = noOptionText;
    }

    public void setYesOptionText(String yesOptionText) {
        this.yesOptionText = yesOptionText;
    }

    public void setVotedByUser(String votedByUser) {
        this.votedByUser = votedByUser;
    }
}
