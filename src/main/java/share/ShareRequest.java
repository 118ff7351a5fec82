/*
 * Holds the content of one share. The transaction id and target type are fixed when the object is
 * built; title, description, link, image URL and bitmap are set afterwards and read back by
 * whatever performs the share.
 */
package share;

import android.graphics.Bitmap;

/**
 * 一次分享的内容。type: 1 微信好友, 2 微信朋友圈, 4 支付宝好友, 5 支付宝生活圈
 */
public class ShareRequest {
    private final String transaction;
    /**
     * The target code. The class comment lists the known values, and nothing here checks that a
     * given value is one of them.
     */
    private final int type;
    private String title;
    private String description;
    private String link;
    private String imageUrl;
    /**
     * Kept separately from imageUrl; this class does not relate the two.
     */
    private Bitmap bitmap;

    public ShareRequest(String transaction, int type) {
        this.transaction = transaction;
        this.type = type;
    }

    public String getTransaction() {
        return transaction;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
