/*
 * Holds one news item and carries it between Android components as a Parcelable. writeToParcel
 * puts itemID first and then the text fields in a fixed order, and readFromParcel must read them
 * in exactly that order. Null strings travel as the marker "-1" and become null again on reading.
 * The date travels as text in a pattern that keeps the time of day, unlike the day-only pattern
 * the table uses.
 */
package com.dorvolia.fakingnewsforandroid.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomItemDTO implements Parcelable {
private String title;
    
    private String link;
    
    private String description;
    
    private String author;
    
    private Date pubDate;
    
    private String content;
    
    private String commentsRSSLink;
    
    private String categoryName;
    
    private String imageURL;
    
    /**
     * Stays 0 until setItemID is called, because neither constructor sets it. CustomItemDAO fills
     * it from the ItemID column.
     */
    private long itemID;
    
    public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public long getItemID() {
		return itemID;
	}
	public void setItemID(long itemID) {
		this.itemID = itemID;
	}
    public CustomItemDTO()
    {	
    }

	/**
	 * Builds an item before it is stored, so itemID is left at 0 until the row is read back.
	 */
	public CustomItemDTO(String title, String link, String description,
			String author, Date pubDate, String content,
			String commentsRSSLink,String categoryName, String imageURL) {
		super();
		this.title = title;
		this.link = link;
		this.description = description;
		this.author = author;
		this.pubDate = pubDate;
		this.content = content;
		this.commentsRSSLink = commentsRSSLink;
		this.categoryName = categoryName;
		this.imageURL = imageURL;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public Date getPubDate() {
		return pubDate;
	}
	public void setPubDate(Date date) {
		this.pubDate = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCommentsRSSLink() {
		return commentsRSSLink;
	}
	public void setCommentsRSSLink(String commentsRSSLink) {
		this.commentsRSSLink = commentsRSSLink;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName){
		this.categoryName=categoryName;
	}
	
	 /**
	  * Parcelable requires this CREATOR. createFromParcel rebuilds the item through the private
	  * constructor, which reads the fields in the order they were written.
	  */
	 public static final Parcelable.Creator<CustomItemDTO> CREATOR = new Parcelable.Creator<CustomItemDTO>() {

	        @Override
	        public CustomItemDTO createFromParcel(Parcel in) {
	            return new CustomItemDTO(in);
	        }

	        @Override
	        public CustomItemDTO[] newArray(int size) {
	            return new CustomItemDTO[size];
	        }
	    };
	    

    private CustomItemDTO(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a long and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in readFromParcel field for field, or
        // every later field would be read into the wrong member.
        dest.writeLong(itemID);
        dest.writeString(writeToParcel(title));
        dest.writeString(writeToParcel(link));
        dest.writeString(writeToParcel(description));
        dest.writeString(writeToParcel(author));
        // Both sides use this same pattern with the default locale. The pattern stops at seconds,
        // so milliseconds are lost on the way.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss");
        dest.writeString(writeToParcel(sdf.format(pubDate)));
        dest.writeString(writeToParcel(content));
        dest.writeString(writeToParcel(commentsRSSLink));
        dest.writeString(writeToParcel(categoryName));
        dest.writeString(writeToParcel(imageURL));
    }

    public void readFromParcel(Parcel in) {
    	itemID = in.readLong();
    	title = readFromParcel(in.readString());
        link = readFromParcel(in.readString());
        description = readFromParcel(in.readString());
        author = readFromParcel(in.readString());
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss");
        try {
			// readString runs even if parsing fails, so the date string is still consumed and the
			// fields after it stay aligned. On failure pubDate keeps its previous value.
			pubDate =  sdf.parse(in.readString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        content = readFromParcel(in.readString());
        commentsRSSLink = readFromParcel(in.readString());
        categoryName = readFromParcel(in.readString());
        imageURL =readFromParcel( in.readString());
    }
    
    // "-1" marks a null value in the parcel
    private String readFromParcel(String stringValue)
    {
    	// Any real value equal to "-1" also comes back as null.
    	return stringValue.equals("-1") ? null : stringValue;
    }
    
    private String writeToParcel(String stringValue)
    {
    	return stringValue == null ? "-1" : stringValue;
    }
}
