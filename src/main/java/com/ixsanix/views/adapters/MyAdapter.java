/*
 * Base list adapter holding two lists: mObjects, the full data, and mFilteredObjects, what the
 * list shows. getCount, getItem and getItemId read only the filtered list, so changes to mObjects
 * appear once update copies them across or a filter publishes. The built-in filter passes every
 * object through unchanged. Subclasses supply getView and use the shared context, layout id and
 * picture manager.
 */
package com.ixsanix.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixsanix.utils.pictureManager.IPictureManager;
import com.ixsanix.utils.pictureManager.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAdapter<T> extends BaseAdapter implements Filterable {
	
	private List<T> mObjects = new ArrayList<T>();
	private List<T> mFilteredObjects = new ArrayList<T>();
	
	private Context mContext;
	private int mLayoutResourceId;
	
	protected IPictureManager mPictureManager;
	
	private Filter mFilter;

	public MyAdapter(Context context, int layoutResourceId, List<T> objects) {
		// A null list becomes a new empty one; a non-null list is kept by reference, so add and
		// remove change the caller's list.
		mObjects = (objects == null) ? new ArrayList<T>() : objects;
		mContext = context;
		mLayoutResourceId = layoutResourceId;
		// The filtered list starts as a copy of every object, so all rows show before any
		// filtering.
		mFilteredObjects = new ArrayList<T>(mObjects);
		
		mPictureManager = new ImageLoader(context);
	}
	
	protected Context getContext() {
		return mContext;
	}
	
	protected int getLayoutResourceId() {
		return mLayoutResourceId;
	}
	
	protected List<T> getObjects() {
		return mObjects;
	}
	
	protected List<T> getFilteredObjects() {
		return mFilteredObjects;
	}
	
	/**
	 * add, addAll and remove change only mObjects; the row count, read from the filtered list,
	 * stays the same until update or a filter run.
	 */
	public void add(T object) {
		mObjects.add(object);
		notifyDataSetChanged();
	}
	
	public void addAll(List<T> objects) {
		mObjects.addAll(objects);
		notifyDataSetChanged();
	}
	
	public void update(List<T> objects) {
		update(objects, true);
	}
	
	/**
	 * Copies the objects into mObjects, leaving it empty for null. With clearFilter and no filter
	 * object, the filtered list gets the same copy; with a filter object, the filter is run; with
	 * clearFilter false, the filtered list keeps its old contents.
	 */
	public void update(List<T> objects, boolean clearFilter) {
		mObjects.clear();
		if(objects != null) {
			for(T object : objects) {
				mObjects.add(object);
			}
		}
		
		if(clearFilter) {
			if(mFilter == null) {
				
				mFilteredObjects.clear();
				if(objects != null) {
					for(T object : objects) {
						mFilteredObjects.add(object);
					}
				}
			}
			else {
			
				// Filter.filter works asynchronously and publishes on the UI thread, so the
				// filtered list changes after this method returns.
				getFilter().filter(null);
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void remove(T object) {
		mObjects.remove(object);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties both lists, so the row count drops to 0 at once.
	 */
	public void clear() {
		mObjects.clear();
		mFilteredObjects.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mFilteredObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mFilteredObjects.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, so equal items share an id.
		return mFilteredObjects.get(position).hashCode();
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	@Override
	public Filter getFilter() {
		
		// mFilter is returned when set; otherwise each call builds a new filter that ignores the
		// constraint and passes all objects through.
		return (mFilter != null) ? mFilter : new Filter() {
		     
		     
		     @Override
		     protected FilterResults performFiltering(CharSequence constraint) {

		        FilterResults filterResults = new FilterResults();
		        filterResults.values = getObjects();
		        filterResults.count = getObjects().size();

		        return filterResults;
		     }

		     @Override
		     protected void publishResults(CharSequence constraint, FilterResults results) {
		    	 
		    	 // results.values is the mObjects list itself, so its items are copied into
		    	 // mFilteredObjects rather than the list being shared.
		    	 List<T> filtered = (List<T>) results.values;
		    	 
		    	 mFilteredObjects.clear();
		    	 for(T item : filtered) {
		    		 mFilteredObjects.add(item);
		    	 }
		    	 
		         notifyDataSetChanged();
		     }
		 };
	}

}
