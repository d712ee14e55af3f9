// Replacement for the app's obfuscated rate dialog, written from ShareImage_Activity.showRateDialog.
package com.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class a {

    /**
     * An AlertDialog.Builder: d(String) the package whose store page is rated; a(String), c(String),
     * b(String) the positive, negative and neutral texts; a() puts a five-star RatingBar in the
     * dialog; a(int) the fewest stars with which the positive button opens the store page. Fewer
     * stars, and the other buttons, close it.
     */
    public static class a_2 extends AlertDialog.Builder {
        private String packageName;
        private RatingBar ratingBar;
        private int minStars;

        public a_2(Context context) {
            super(context);
        }

        public a_2 d(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public a_2 a(String positive) {
            setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ratingBar != null && ratingBar.getRating() >= minStars) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    }
                }
            });
            return this;
        }

        public a_2 c(String negative) {
            setNegativeButton(negative, null);
            return this;
        }

        public a_2 b(String neutral) {
            setNeutralButton(neutral, null);
            return this;
        }

        public a_2 a() {
            ratingBar = new RatingBar(getContext());
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            FrameLayout holder = new FrameLayout(getContext());
            holder.addView(ratingBar, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            setView(holder);
            return this;
        }

        public a_2 a(int minStars) {
            this.minStars = minStars;
            return this;
        }
    }
}
