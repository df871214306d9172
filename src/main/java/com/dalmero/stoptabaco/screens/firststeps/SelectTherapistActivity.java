/*
 * Shows therapist images in a horizontal carousel built from a resource array. Tapping an
 * off-center image scrolls to it; tapping the centered one accepts it. selectTherapist stores a
 * one-based index (0 means none chosen yet), marks step 1 done, then runs the next action or
 * finishes. The next button saves the centered item the same way.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco_free.R;

public class SelectTherapistActivity extends ScreenActivity {
    CarouselLayoutManager carouselLayout;
    TherapistAdapter adapter;
    RecyclerView carousel;
    String[] therapistImages;

    private class TherapistAdapter extends RecyclerView.Adapter<TherapistViewHolder> {
        @Override
        public TherapistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.therapist_selector, parent, false);
            return new TherapistViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TherapistViewHolder holder, int position) {
            // The adapter position is stored as the tag so the shared click listener can read it
            // back.
            holder.itemView.setTag(position);
            // Each array entry is a drawable name resolved to a resource id.
            int imageId = getDrawableId(therapistImages[position]);
            holder.image.setImageResource(imageId);
        }

        @Override
        public int getItemCount() {
            return therapistImages.length;
        }
    }

    private class TherapistViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public TherapistViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // One listener serves every holder; it tells items apart by the tag set in
            // onBindViewHolder.
            itemView.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            int currentItem = carouselLayout.getCenterItemPosition();
            // The zero-based carousel position becomes the one-based stored index: centered
            // position 2 saves 3.
            if (position == currentItem) // if already selected, accept choice
                selectTherapist(currentItem + 1);
            else
                carousel.smoothScrollToPosition(position); // scroll to this position
        }
    };

    private void setupCarousel() {
        carousel = findViewById(R.id.carousel);

        adapter = new TherapistAdapter();
        carouselLayout = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        carouselLayout.setPostLayoutListener(new com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener());
        carouselLayout.setMaxVisibleItems(2);
        carousel.setLayoutManager(carouselLayout);
        // items have a fixed size
        carousel.setHasFixedSize(true);
        carousel.setAdapter(adapter);
        // Scrolling settles with an item centered, which getCenterItemPosition then reports.
        carousel.addOnScrollListener(new com.azoft.carousellayoutmanager.CenterScrollListener());

        int terapeuta = PrefsStore.getInstance().getTerapeuta();
        // A stored 0 means no choice yet; a stored 3 opens the carousel centered on position 2.
        if (terapeuta != 0)
            carouselLayout.scrollToPosition(terapeuta - 1);

    }

    private void saveTherapistIndex(int index) {
        PrefsStore.getInstance().setTerapeuta(index);
        ProgramHelper.markStepDone(1);
    }

    public void setupLayout() {
        setContentView(R.layout.activity_select_therapist);
    }

    /**
     * \brief Get the index of currently selected carousel item
     *
     * @return Zero-based index of current item
     */
    public int getCurrentTherapistIndex() {
        return carouselLayout.getCenterItemPosition();
    }

    /**
     * \brief Accept therapist selection
     *
     * Saves index and runs the next action, or closes the activity if there is none
     *
     * @param index One-based index of therapist
     */
    public void selectTherapist(int index) {
        saveTherapistIndex(index);
        // Without a next action, the screen closes and returns to its caller.
        if (hasNextAction()) {
            super.runNextAction();
        } else {
            finish();
        }
    }

    @Override
    public void runNextAction() {
        // The next button accepts whichever item is centered, using the same one-based conversion
        // as a tap.
        saveTherapistIndex(getCurrentTherapistIndex() + 1);
        super.runNextAction();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Loaded before setupCarousel, since the adapter's item count and images read this array.
        therapistImages = getResources().getStringArray(R.array.theraphist_images);
        setupLayout();
        setupCarousel();
    }
}
