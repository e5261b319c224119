/*
 * Draws home-screen folder widgets. Each widget id maps to a Location stored by Widgets, and this
 * provider redraws that widget with the location's name and a type icon. onUpdate reloads the
 * stored location for each id and passes it to update. Widgets.pick also calls update directly
 * after configuration. Tapping the icon opens FilesActivity with the location carried as an intent
 * extra, and onDeleted removes the stored entries.
 */
package com.zalvonex.files.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.mime.Category;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.utils.Detector;
import com.zalvonex.vfs.Location;

public class FolderWidgetProvider extends AppWidgetProvider {
	// ----------------------------------------------------------------------
	// PUBLIC
	// ----------------------------------------------------------------------

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Ids with no stored or readable location are skipped, so their current view is left
		// unchanged.
		for (int i = 0; i < appWidgetIds.length; i++) {
			final int appWidgetId = appWidgetIds[ i ];
			final Location location = Widgets.load(context, appWidgetId);
			if (location != null) {
				update(context, appWidgetManager, appWidgetId, location);
			}
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			final int appWidgetId = appWidgetIds[ i ];
			// Drops the saved location, so a later load for this id returns null.
			Widgets.clear(context, appWidgetId);
		}
	}

	public static void update(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Location location) {
		Check.notNull(context);
		Check.notNull(appWidgetManager);

		// A null location draws the layout with empty text and no click action.
		if (location == null) {
			final RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_folder);
			widgetView.setTextViewText(R.id.widgetText, "");
			appWidgetManager.updateAppWidget(appWidgetId, widgetView);
			return;
		}
		
		final Intent intent = new Intent(context, FilesActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// At this point the intent's URI holds only the component and the widget id. Using it as
		// the data makes each widget's intent differ under Intent.filterEquals. With request code
		// 0 and FLAG_UPDATE_CURRENT, widgets would otherwise share one PendingIntent, and the last
		// update's extras would win. The location is added afterwards, so it is not part of the
		// URI.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		Widgets.setLocation(intent, location);
		final PendingIntent pendingIntent = PendingIntent.getActivity(
			context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		final RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_folder);
		widgetView.setOnClickPendingIntent(R.id.widgetImage, pendingIntent);

		final String name = location.getDisplayName(context, false);
		widgetView.setTextViewText(R.id.widgetText, location == null ? "" : name);
		widgetView.setImageViewResource(R.id.widgetImage, getImageResourceByFormat(location));
		
		appWidgetManager.updateAppWidget(appWidgetId, widgetView);
	}

	// ----------------------------------------------------------------------
	// PRIVATE
	// ----------------------------------------------------------------------

	private static int getImageResourceByFormat(Location location) {
		Check.notNull(location);
		// Directories are tested first, so they never go through format detection; any category
		// not listed below gets mime_other.
		if (location.isDirectory()) {
			return R.drawable.mime_folder; 
		}

		int format = Detector.getFormat(location, true);
		switch (Category.fromFormat(format)) {
			case Category.AUDIO: return R.drawable.mime_audio;
			case Category.VIDEO: return R.drawable.mime_video;
			case Category.TEXT:
			case Category.DOCUMENT:
			case Category.BOOK: return R.drawable.mime_document;
			case Category.SPREADSHEET: return R.drawable.mime_spreadsheet;
			case Category.PRESENTATION: return R.drawable.mime_presentation;
			case Category.IMAGE: return R.drawable.mime_image;
			case Category.COMPRESSED: return R.drawable.mime_compressed;
			case Category.ANDROID_PACKAGE: return R.drawable.mime_apk;
		}
		return R.drawable.mime_other;
	}
}
