/*
 * Shows the about screen by inflating a layout and rendering an HTML string resource into a single
 * TextView. Every image tag in that HTML is resolved by the image getter to the same smiley
 * drawable, whatever its source attribute. The TextView's movement method makes the links in the
 * text respond to taps.
 */
package com.soltanor.meltmail;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment {
    private static final String TAG = "AboutFragment";


    /**
     * Static, so it is shared by all instances of this fragment and overwritten by each
     * onCreateView call.
     */
    private static TextView aboutMeltMailTextView;

    private Html.ImageGetter aboutImageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {

            Log.i(TAG, "get Drawable for source " + source);
            // The source argument is only logged, so every image in the HTML shows this one
            // drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.hc_smiley);

            // the drawable needs bounds to be shown
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }

            return drawable;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.about_fragment, container, false);

        aboutMeltMailTextView = (TextView) view.findViewById(R.id.aboutMeltMailTextView);
        aboutMeltMailTextView.setText(Html.fromHtml(getString(R.string.about_meltmail), aboutImageGetter, null));
        // Without this movement method the links are drawn but do not respond to taps.
        aboutMeltMailTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

}
