/*
 * Decides whether an existing target is overwritten, asking the user with a dialog until an
 * apply-to-all answer is given. The state starts at ask and moves to always or never when the user
 * picks overwrite all or skip all, so one instance carries that choice across every conflict of a
 * batch. Skips add the source size to the progress so byte totals still advance.
 */
package com.zalvonex.files.task;

import android.app.Activity;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.files.Log;
import com.zalvonex.files.dialog.OverwriteDialog;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Progress;

public class Overwrite {

	/**
	 * These are the answers returned to callers. They are separate from the internal state values
	 * below, even where the numbers match.
	 */
	public static final int OVERWRITE_YES = 1;
	public static final int OVERWRITE_NO = 2;
	public static final int OVERWRITE_CANCELLED = 3;

	private static final int OVERWRITE_STATE_ASK = 1;
	private static final int OVERWRITE_STATE_ALWAYS = 2;
	private static final int OVERWRITE_STATE_NEVER = 3;

	/**
	 * Passed to the dialog to decide whether it offers the apply-to-all option. It does not change
	 * the stored state by itself.
	 */
	private boolean rememberMyChoice = true;
	private int overwrite = OVERWRITE_STATE_ASK;

	public final int showOverwriteDialog(final Activity activity, final Location source, final Location target,
			final Progress progress) {
		Check.notNull(activity);
		Check.notNull(source);
		Check.notNull(target);
		Check.notNull(progress);

		switch (overwrite) {
		case OVERWRITE_STATE_ASK:
			// The progress is paused while the user answers and resumed before the answer is read.
			progress.pause();
			final OverwriteDialog dialog = OverwriteDialog.show(activity, target, rememberMyChoice);
			dialog.await();
			progress.resume();
			switch (dialog.result) {
			// A missing answer is treated as a cancel.
			case OverwriteDialog.RESULT_NONE:
				progress.cancel();
				Log.warn("BUG! no result from the overwrite dialog");
				return OVERWRITE_CANCELLED;
			case OverwriteDialog.RESULT_OVERWRITE:
				return OVERWRITE_YES;
			case OverwriteDialog.RESULT_OVERWRITE_ALL:
				overwrite = OVERWRITE_STATE_ALWAYS;
				return OVERWRITE_YES;
			case OverwriteDialog.RESULT_SKIP:
				// A skip counts the source's bytes as done. For example, a 4096-byte file adds
				// 4096, so the byte total is still reached.
				progress.skip();
				progress.addBytes(source.getSize());
				return OVERWRITE_NO;
			case OverwriteDialog.RESULT_SKIP_ALL:
				overwrite = OVERWRITE_STATE_NEVER;
				progress.skip();
				progress.addBytes(source.getSize());
				return OVERWRITE_NO;
			case OverwriteDialog.RESULT_CANCEL:
				progress.cancel();
				return OVERWRITE_CANCELLED;
			default:
				throw new UnhandledCaseException(dialog.result);
			}
		// Once the state is ALWAYS or NEVER, this instance shows no dialog again.
		case OVERWRITE_STATE_ALWAYS:
			Log.info("Will overwrite without asking: %s", target);
			return OVERWRITE_YES;
		case OVERWRITE_STATE_NEVER:
			Log.info("Will skip without asking: %s", target);
			progress.skip();
			progress.addBytes(source.getSize());
			return OVERWRITE_NO;
		default:
			throw new UnhandledCaseException(overwrite);
		}
	}

	public void setRememberMyChoice(final boolean rememberMyChoice) {
		this.rememberMyChoice = rememberMyChoice;
	}

}
