/*
 * Feeds CustomItemDTO rows to a ListView, building each row with the title, a relative publish
 * date, the author and, when a URL exists, an image loaded through ImageLoader. Each row stores
 * its item as a tag, and tapping the row opens ArticleActivity with that item as the
 * CUSTOM_ITEM_DTO_PARCEL extra. The list is held by reference, and setItems swaps it without
 * notifying the view, so callers follow it with notifyDataSetChanged.
 */
package com.dorvolia.fakingnewsforandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolia.fakingnewsforandroid.database.CustomItemDTO;
import com.dorvolia.fakingnewsforandroid.usables.imagecacher.ImageLoader;
import com.ocpsoft.pretty.time.PrettyTime;

import java.util.List;

/**
 * The custom adapter class for List view.
 */
public class CategoryListAdapter extends BaseAdapter
{
	/**
	 * The items that are going to populate the list view
	 */
	private List<CustomItemDTO> items;
	
	/**
	 * The activity context in which this is displayed.
	 */
	private Activity contextActivity;
	
	/**
	 * The custom object image loader.
	 */
	private ImageLoader imageLoader;	
	
	
	/**
	 * Constructor.
	 */
	public CategoryListAdapter()
	{
		
	}
	
	/**
	 * Two-args constructor.
	 * 
	 * @param contextActivity the activity showing the list.
	 * @param customItems the items to show in list.
	 */
	public CategoryListAdapter(Activity contextActivity,List<CustomItemDTO> customItems)
	{
		super();
		this.contextActivity=contextActivity;
		// The list is stored by reference, so getCount and getItem reflect whatever the caller's
		// list holds at that moment.
		this.items=customItems;
		
		// Initialize the image loader
		imageLoader=new ImageLoader(contextActivity.getApplicationContext());
	}


	/**
	 * Getter for items.
	 * @return the items
	 */
	public List<CustomItemDTO> getItems()
	{
		return items;
	}

	/**
	 * Setter for items.
	 * @param items the items to set
	 */
	public void setItems(List<CustomItemDTO> items)
	{
		this.items=items;
	}

	/**
	 * Override method.
	 */
	@Override
	public int getCount()
	{
		return this.items.size();
	}

	/**
	 * Override method.
	 */
	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	/**
	 * Override method.
	 */
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so positions, not ids, identify items.
		return 0;
	}


	/**
	 * Custom views for this adapter; a fresh row view is inflated every time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater layoutInflater=(LayoutInflater) contextActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// v starts as null and convertView is never consulted, so the branch below always runs.
		View v=null;
		
		final CustomItemDTO currentItem=(CustomItemDTO) getItem(position);
		
		if(v==null)
		{
			v=layoutInflater.inflate(R.layout.categoryhome_list_item, null);
			
			TextView title=(TextView) v.findViewById(R.id.categoryhome_list_item_articleName_textView);
			TextView datePublished=(TextView) v.findViewById(R.id.categoryhome_list_item_article_date_textView);
			
			ImageView articleImage=(ImageView)v.findViewById(R.id.categoryhome_list_item_articleImageView);
			
			TextView articleAuthor=(TextView)v.findViewById(R.id.categoryhome_list_item_article_author_textView);
			
			// PrettyTime renders the publish date relative to the current time rather than as a
			// calendar date.
			PrettyTime p=new PrettyTime();
			String articleDate=p.format(currentItem.getPubDate());		
			
			title.setText(currentItem.getTitle());	
			datePublished.setText(articleDate);
			
			articleAuthor.setText(currentItem.getAuthor());
			
			// Set the image here
			if(currentItem.getImageURL()!=null)
			{
				// Without an image URL the row keeps whatever image its freshly inflated layout
				// defines.
				imageLoader.DisplayImage(currentItem.getImageURL(), articleImage);
			}
			
			// Set a tag on this view.
			v.setTag(currentItem);			
			
			v.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{			
					// The item is read back from the clicked view's tag, which was set to this
					// row's currentItem.
					CustomItemDTO current=(CustomItemDTO) v.getTag();
					
					Intent intent=new Intent(contextActivity,ArticleActivity.class);
					
					// This key must match the one ArticleActivity.onCreate reads from its extras.
					intent.putExtra("CUSTOM_ITEM_DTO_PARCEL",current);
					
					contextActivity.startActivity(intent);
				}
			});
		}
		
		return v;
	}
	
	
}
