package com.belrania.post;

/**
 * Holder for one feed item. The CONTENT_ constants name the contentType values, but nothing here
 * checks contentType against them.
 */
public class Post {

    public final static String CONTENT_TEXT = "text";
    public final static String CONTENT_PICTURE = "picture";
    public final static String CONTENT_VIDEO = "video";

    private String contentId;  // shows unique id of the content
    private String contentCreator;    // shows name of the person who created the content
    private String contentCreatorImg;
    private String contentCreatorId;  // shows uid of the person who created the content
    private String contentTitle;
    private String content;
    private String contentType;
    private String contentDescription;
    private boolean sharedByClient;  // contains information if shared by client
    /**
     * Kept as the text given and never recomputed, so setSharedByClient does not change it.
     */
    private String shareCount;    // shows number of share

    /**
     * contentDescription comes before content in the arguments, unlike the field order. Swapping
     * these two Strings still compiles.
     */
    public Post(String contentId, String contentCreator, String contentCreatorImg,String contentCreatorId, String contentTitle, String contentDescription, String content, String contentType, boolean sharedByClient, String shareCount){
        this.contentId = contentId;
        this.contentCreator = contentCreator;
        this.contentCreatorImg = contentCreatorImg;
        this.contentCreatorId = contentCreatorId;
        this.contentTitle = contentTitle;
        this.content = content;
        this.contentType = contentType;
        this.contentDescription = contentDescription;
        this.sharedByClient = sharedByClient;
        this.shareCount = shareCount;
    }

    /**
     * Sets only the creator. Every other field stays null and sharedByClient stays false.
     */
    public Post(String contentCreator){
        this.contentCreator = contentCreator;
    }

    /**
     * Method to get title
     * @return (String)
     */
    public String getTitle() {
        return contentTitle;
    }

    /**
     * Method to get content
     * @return (String)
     */
    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentCreator() {
        return contentCreator;
    }

    public String getContentCreatorImg() {
        return contentCreatorImg;
    }

    public String getContentCreatorId() {
        return contentCreatorId;
    }

    /**
     * sharedByClient is the only field that can change after construction.
     */
    public void setSharedByClient(boolean sharedByClient) {
        this.sharedByClient = sharedByClient;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentId() {
        return contentId;
    }

    public boolean isSharedByClient() {
        return sharedByClient;
    }

    public String getShareCount() {
        return shareCount;
    }


}
