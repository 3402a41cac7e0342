/*
 * Binds a list of Poll objects to list rows and reports the outcome of a share request in a
 * snackbar. getView reuses or inflates a poll_unit row, looks up its views and fills them from the
 * poll at that position, deriving both bars from the single stored yes share. An inner AsyncTask
 * runs Utils.fetchShareResponse off the main thread, then shows its result on the container view
 * given to the constructor.
 */
package com.belrania.post;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.belrania.iebapp.ShareResponse;
import com.belrania.manager.R;

import java.util.ArrayList;
import java.util.List;

public class PollAdapter extends ArrayAdapter<Poll> {

    private List<Poll> polls;
    private Context appContext;
    private View containerView;


    /**
     * The layout id passed to super is 0 because getView inflates its own row; containerView is
     * kept only as the anchor for the snackbar.
     */
    public PollAdapter(Context context, ArrayList<Poll> polls, View containerView){
        super(context, 0, polls);
        this.appContext = context;
        this.polls = polls;
        this.containerView = containerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Poll poll = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false so the list adds the row itself while parent still supplies
            // layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.poll_unit, parent, false);
        }

        RadioButton no = (RadioButton) convertView.findViewById(R.id.radio1);
        RadioButton yes = (RadioButton) convertView.findViewById(R.id.radio2);
        TextView vote_count = (TextView) convertView.findViewById(R.id.voteCount);
        TextView description = (TextView) convertView.findViewById(R.id.description);
        ProgressBar yesBar = convertView.findViewById(R.id.yes);
        ProgressBar noBar = convertView.findViewById(R.id.no);
        TextView yesPercent = convertView.findViewById(R.id.yesPercent);
        TextView noPercent = convertView.findViewById(R.id.noPercent);
        TextView yesText = convertView.findViewById(R.id.yesText);
        TextView noText = convertView.findViewById(R.id.noText);


        vote_count.setText(poll.getVoteCount());
        description.setText(poll.getPollDescription());
        yesText.setText(poll.getYesOptionText());
        noText.setText(poll.getNoOptionText());
        // With no votes, the else branch would show the no side at 100 minus the stored yes share,
        // for example 100 % when that share is 0, so both sides are zeroed instead.
        if(poll.getVoteCount().equals("0")){
            yesBar.setProgress(0);
            noBar.setProgress(0);
            yesPercent.setText("0%");
            noPercent.setText("0%");
        } else {
            // For a yes share of 70 this sets bars to 70 and 30 and texts to "70 %" and "30 %",
            // relying on the bars' default maximum of 100.
            yesBar.setProgress(poll.getYesPercentage());
            noBar.setProgress(100 - poll.getYesPercentage());
            yesPercent.setText(Integer.toString(poll.getYesPercentage()) + " %");
            noPercent.setText(Integer.toString(100 - poll.getYesPercentage()) + " %");
        }

        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * An inner, non-static class, so onPostExecute can reach the adapter's containerView.
     */
    private class ShareAsyncTask extends AsyncTask<String, Void, ShareResponse>{


        @Override
        protected ShareResponse doInBackground(String... strings) {
            // Without a first argument no request is made and null is passed on to onPostExecute.
            if (strings.length < 1 || strings[0] == null) {
                return null;
            }
            return Utils.fetchShareResponse(strings[0]);
        }

        @Override
        protected void onPostExecute(ShareResponse response) {
            String message = "";
            // A data error of "YES" means the share was already counted, so the message says the
            // rating did not rise; any other value reports an increase.
            if (response.getDataError().equals("YES")) {
                message = "Already shared! No increase in rating for this share. Your current rating is " + response.getRatingPoint();
            } else {
                message = "Sharing successful! Your rating increased! Current rating is " + response.getRatingPoint();
            }

            // An indefinite snackbar stays until its action is pressed, and it is final so the
            // click listener can dismiss it.
            final Snackbar snackbar = Snackbar.make(containerView, message, Snackbar.LENGTH_INDEFINITE);
            // Set an action on it, and a handler
            snackbar.setAction("DISMISS", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss the snackbar
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }


    }




}
