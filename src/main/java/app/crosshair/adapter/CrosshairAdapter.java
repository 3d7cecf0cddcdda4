/*
 * Lists crosshair images in a RecyclerView and turns a tap into a size choice. Each tap stores a
 * size derived from the item's position in CrosshairState and marks a selection. It then stops
 * both overlay services and finishes the host activity, so the next start on the main screen uses
 * the new size.
 */
package app.crosshair.adapter;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.crosshair.CrosshairState;

import com.dorrevik.crosshair.R;
import com.dorrevik.crosshair.service.MainService;
import com.dorrevik.crosshair.service.PremiumService;

import java.util.List;

public class CrosshairAdapter extends RecyclerView.Adapter<CrosshairAdapter.ImageHolder> {

    /**
     * Drawable resource ids, one per item; the list size is the item count.
     */
    public List<Integer> crosshairImages;
    public Intent mainServiceIntent;
    public Intent premiumServiceIntent;
    public Context context;

    /**
     * The context must be an Activity, because the click handler casts it in order to finish it.
     */
    public CrosshairAdapter(Context context, List<Integer> crosshairImages) {
        this.context = context;
        this.crosshairImages = crosshairImages;
        mainServiceIntent = new Intent(this.context, MainService.class);
        premiumServiceIntent = new Intent(this.context, PremiumService.class);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crosshair, viewGroup, false);
        return new ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder imageHolder, int position) {
        imageHolder.image.setImageResource(crosshairImages.get(position));
        imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 gives 80 and position 5 gives 85; every result is at least 80, above
                // the limit of 50 for MainService.
                CrosshairState.size = position + 80;
                CrosshairState.selectionMade = true;
                stopServicesOnClick();
                if (context != null) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * The null checks let a missing context or intent skip a stop rather than throw.
     */
    private void stopServicesOnClick() {
        if ((context != null) && (mainServiceIntent != null)) {
            context.stopService(mainServiceIntent);
        }
        if ((context != null) && (premiumServiceIntent != null)) {
            context.stopService(premiumServiceIntent);
        }
    }

    @Override
    public int getItemCount() {
        return crosshairImages.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_crosshair);
        }
    }
}
