/*
 * Adapts a MeltMail array to rows of meltmail_item_row for the list in MeltMailsFragment. getView
 * reuses the recycled row when one is passed in, and otherwise inflates a new row. Each row shows
 * the alias with a fixed domain suffix, the forwarding address, and the melting time formatted by
 * one shared SimpleDateFormat.
 */
package com.soltanor.meltmail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

//class which serves as an Adapter between the MeltMails from the API and a ListView to display them
//this is displayed in the MeltMailsFragment
public class MeltMailsAdapter extends ArrayAdapter<MeltMail> {

	
	private static final String TAG = "MeltMailsAdapter";
	
	Context context;
    int layoutResourceId;
    /**
     * Holds the same array given to super; getView indexes it directly by position.
     */
    MeltMail meltmails[] = null;
    private SimpleDateFormat dateFormat;

    public MeltMailsAdapter(Context context, int layoutResourceId, MeltMail[] meltmails) {
        super(context, layoutResourceId, meltmails);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.meltmails = meltmails;
        // The pattern gives day, abbreviated month, year and 24-hour time in the default locale.
        this.dateFormat = new SimpleDateFormat("d. MMM yyyy HH:mm");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            
            // Inflated with a null parent, so the layout parameters of the row's root element are
            // not applied.
            row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.meltmail_item_row, null);

        }

        MeltMail meltmail = meltmails[position];
        // A null entry leaves a recycled row showing its previous contents.
        if (meltmail != null) {
            TextView meltmailText = (TextView)row.findViewById(R.id.meltMailText);
            TextView originalEmailText = (TextView)row.findViewById(R.id.originalEmailText);
            TextView meltingPointText = (TextView)row.findViewById(R.id.meltingPointText);

            // set text of TextViews
            if (meltmailText != null) {
                meltmailText.setText(meltmail.getMeltMailEmail() + "@meltmail.example");
            }
            if (originalEmailText != null) {
                originalEmailText.setText(context.getString(R.string.forwards_to) + " " + meltmail.getOriginalEmail());
            }
            if (meltingPointText != null) {
                // Converts seconds to milliseconds, for example 3600 becomes 3,600,000, which is
                // one hour after the epoch.
                Date meltingPointDate = new Date(meltmail.getMeltingPointTime() * 1000L);
                // Unlike the forwards_to line, no space is inserted between the label and the
                // date.
                meltingPointText.setText(context.getString(R.string.melts_at) + dateFormat.format(meltingPointDate));
            }
        }

        return row;
    }
	
}
