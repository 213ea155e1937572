/*
 * Builds one page of a swipeable walkthrough. The page's layout is inflated, and then its text and
 * images are chosen from the "position" argument in the fragment's bundle. Page 0 starts a frame
 * animation under the text. Pages 2 to 7 each put a dashboard icon above the text, and page 8
 * clears the text. Any other position keeps what the layout itself defines.
 */
package com.ixsanix.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.R;

public class WalkthroughFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is not attached here (false), because the fragment manager adds the
        // returned view to the container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_walkthrough,
                container, false);

        TextView tvText = (TextView) view.findViewById(R.id.text);
        ImageView ivImageTop = (ImageView) view.findViewById(R.id.imageTop);
        ImageView ivImageBottom = (ImageView) view.findViewById(R.id.imageBottom);

        Bundle bundle = getArguments();
        // With no arguments at all, the switch is skipped and the layout's default text and images
        // stay as they are.
        if (bundle != null) {
            // A bundle that lacks the key falls back to 0, so it shows the first page. A value
            // outside 0 to 8 matches no case and changes nothing.
            int position = bundle.getInt("position", 0);
            switch(position) {
                case 0:
                    tvText.setText("Welcome to the Adonis Index App! This walkthrough will show you some of the most popular features of the app. Swipe to the left to continue.");
                    ivImageBottom.setBackgroundResource(R.drawable.swipe_left);

                    // The cast only works if the swipe_left drawable is an animation list.
                    // getBackground returns the drawable that was set on the line above.
                    AnimationDrawable animation = (AnimationDrawable) ivImageBottom.getBackground();
                    // An AnimationDrawable does not play on its own, so it has to be started after
                    // it is set as the background.
                    animation.start();
                    break;
                case 1:
                    tvText.setText("The area below is the dashboard and it contains the features that you will likely use most often. For a more in depth look at the app you can go to the main menu. There you will find access to customer support and a place to shop for other programs we offer.");
                    break;
                case 2:
                    tvText.setText("The community button takes you to our forum where you can ask questions about anything and everything and read the blogs of users from around the world. Scroll down to the main forum section and introduce yourself on the Introductions board!");
                    // Pages 2 to 7 set an image only on the top view. The bottom image keeps its
                    // layout default on every page except page 0.
                    ivImageTop.setBackgroundResource(R.drawable.dashboard_ico_community);
                    break;
                case 3:
                    tvText.setText("The podcast button takes you to the Adonis blog where you can find articles written by our coaches and podcasts from past winners.");
                    ivImageTop.setBackgroundResource(R.drawable.dashboard_ico_podcasts);
                    break;
                case 4:
                    tvText.setText("The message button is where you can send and receive private messages within the Adonis community. If you aren't finding what you need on the forum, send a message to one of our coaches: Sam, Alex or Chris.");
                    ivImageTop.setBackgroundResource(R.drawable.dashboard_ico_messages);
                    break;
                case 5:
                    tvText.setText("The nutrition button takes you to the AGR nutrition software. This is a GREAT place to start and will be the key to your success. It doesn't track your entries so be sure to snap a picture of your results (or write them down) each time you enter new measurements.");
                    ivImageTop.setBackgroundResource(R.drawable.dashboard_ico_nutrition);
                    break;
                case 6:
                    tvText.setText("The product button takes you to the products you have purchased. You can find your Adonis Golden Ratio workouts there.");
                    ivImageTop.setBackgroundResource(R.drawable.dashboard_ico_workouts);
                    break;
                case 7:
                    tvText.setText("The video button is where you can find the how to videos for each exercise. Swipe to the left if you would like to view the videos by body part. We look forward to seeing you in the forum!");
                    ivImageTop.setBackgroundResource(R.drawable.dashboard_ico_videos);
                    break;
                case 8:
                    // The last page shows no text and sets no image.
                    tvText.setText("");
                    break;
            }

        }

        return view;
    }
}
