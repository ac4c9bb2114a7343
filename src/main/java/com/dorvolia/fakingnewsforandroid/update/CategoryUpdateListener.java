/*
 * Declares one callback that is handed the name of an updated category.
 */
package com.dorvolia.fakingnewsforandroid.update;

/**
 * Interface for listening to events of category update service
 * 
 */
public interface CategoryUpdateListener {

	void categoryUpdated(String categoryName);
}
