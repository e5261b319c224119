/*
 * A custom bar view that inflates its own layout with a cancel button, cut, copy, delete and menu
 * buttons, and a subtitle line. Each button passes its click on to a listener that the owner
 * supplies through a setter; while no listener has been set, the click does nothing. updateMenu
 * turns the cut, copy and delete buttons on or off together, using the same Menus check for the
 * current location and selection that the selection menus use. The subtitle text is set from
 * outside and nothing here computes it.
 */
package com.zalvonex.files.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.ContentView;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.R;
import com.zalvonex.files.menu.Menus;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.Location;

public class SelectionBar extends FrameLayout {

    /**
     * Kept as fields so that setSubtitle and updateMenu can change them after construction; the
     * cancel and menu buttons are only wired once, so they stay local.
     */
    private TextView subtitle;
    private ImageButton cutButton;
    private ImageButton copyButton;
    private ImageButton deleteButton;

    /**
     * Each listener stays null until its setter is called, and fire skips null ones, so the order
     * of setup calls does not matter.
     */
    private View.OnClickListener onCancelListener;
    private View.OnClickListener onCopyListener;
    private View.OnClickListener onCutListener;
    private View.OnClickListener onDeleteListener;
    private View.OnClickListener onMenuListener;

    public SelectionBar(Context context, AttributeSet attrs) {
      super(context, attrs);

      // Inflating into this frame attaches the layout's children immediately, which the
      // findViewById lookups below depend on.
      inflate(context, R.layout.selection_bar, this);

      Button cancelButton = (Button) findViewById(R.id.cancelButton);
      cancelButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          fire(onCancelListener);
        }
      });
      // Takes the platform's localized cancel text and puts a symbol and a space in front of it.
      String text = context.getResources().getString(android.R.string.cancel);
      cancelButton.setText("\u2715 " + text);

      copyButton = (ImageButton) findViewById(R.id.copyButton);
      copyButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          fire(onCopyListener);
        }
      });

      cutButton = (ImageButton) findViewById(R.id.cutButton);
      cutButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          fire(onCutListener);
        }
      });

      deleteButton = (ImageButton) findViewById(R.id.deleteButton);
      deleteButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          fire(onDeleteListener);
        }
      });

      ImageButton menuButton = (ImageButton) findViewById(R.id.menuButton);
      menuButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          fire(onMenuListener);
        }
      });

      subtitle = (TextView) findViewById(R.id.subtitle);
    }

    public void setSubtitle(CharSequence subtitle) {
      this.subtitle.setText(subtitle);
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
      this.onCancelListener = onCancelListener;
    }

    public void setOnCopyListener(View.OnClickListener onCopyListener) {
      this.onCopyListener = onCopyListener;
    }

    public void setOnCutListener(View.OnClickListener onCutListener) {
      this.onCutListener = onCutListener;
    }

    public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
      this.onDeleteListener = onDeleteListener;
    }

    public void setOnMenuListener(View.OnClickListener onMenuListener) {
      this.onMenuListener = onMenuListener;
    }

    public void updateMenu(FilesActivity activity) {
      Check.notNull(activity);

      Location location = HistoryUtil.getCurrentLocation(activity);
      // With no current location the buttons keep whatever enabled state they already had.
      if (location == null) {
        return;
      }

      ContentView contentView = activity.getContentView();
      // A single flag covers cut, copy and delete because they share one enablement check.
      boolean enabled = Menus.isCutCopyDeleteEnabled(location, contentView);
      cutButton.setEnabled(enabled);
      copyButton.setEnabled(enabled);
      deleteButton.setEnabled(enabled);
    }

    private void fire(View.OnClickListener listener) {
      if (listener != null) {
        // The bar itself is passed as the clicked view, not the inner button that was tapped.
        listener.onClick(this);
      }
    }
}
