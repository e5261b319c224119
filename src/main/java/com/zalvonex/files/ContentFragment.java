/*
 * Hosts the file content view together with a navigation bar and a selection bar. onCreateView
 * builds the navigation bar into the inflated layout. onActivityCreated, which runs later, looks
 * up the content view and the selection bar in the host activity, hides the selection bar and
 * switches the content to list display. The content view is null until then, so onResume and
 * startSelectionMode depend on that order.
 */
package com.zalvonex.files;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvonex.files.selection.SelectionBar;
import com.zalvonex.files.selection.SelectionMode;

public class ContentFragment extends Fragment {
	private ContentView contentView;
	private SelectionBar selectionBar;
	private NavigationBar navigationBar;
	private FilesActivity activity;
	
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ContentFragment() {
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host must be a FilesActivity, or this cast throws.
		activity = (FilesActivity)getActivity();
        contentView = (ContentView) activity.findViewById(R.id.content);
        selectionBar = (SelectionBar) getActivity().findViewById(R.id.selectionBar);
        selectionBar.setVisibility(View.GONE);
        // Display type 1 is the list display type.
        contentView.setDisplayType(1, this);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.fragment_content, container, false);
		
		FragmentActivity activity = getActivity();
		// The second argument is true only when the device does not use the compact layout.
		this.navigationBar = new NavigationBar(activity, !Device.useCompactLayout(activity));
		ViewGroup navigationBarContainer = (ViewGroup)layout.findViewById(R.id.navigationBarContainer); 
		navigationBarContainer.addView(this.navigationBar);

		return layout;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }	
    
	@Override
	public void onResume() {
		super.onResume();
		
		contentView.onResume();
	}
	
    /**
     * Returns null if called before onCreateView has run.
     */
    NavigationBar getNavigationBar() {
		return this.navigationBar;
	}
	
	public void startSelectionMode() {
        // Passes the content view and activity captured in onActivityCreated.
        SelectionMode.create(contentView, activity).start();
	}
}
