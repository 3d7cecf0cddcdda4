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

    public List crosshairImages;
    public Intent mainServiceIntent;
    public Intent premiumServiceIntent;
    public Context context;

    public CrosshairAdapter(Context context, List crosshairImages) {
        this.context = context;
        this.crosshairImages = crosshairImages;
        mainServiceIntent = new Intent(this.context, MainService.class);
        premiumServiceIntent = new Intent(this.context, PremiumService.class);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_crosshair, viewGroup, false);
        ImageHolder imageHolder = new ImageHolder(v);
        return imageHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder imageHolder, int i) {
        imageHolder.image.setImageResource((Integer) crosshairImages.get(i));
        final int pos = i;
        imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrosshairState.size = pos + 80;
                CrosshairState.selectionMade = true;
                stopServicesOnClick();
                if (CrosshairAdapter.this.context != null) {
                    ((Activity) CrosshairAdapter.this.context).finish();
                }
            }
        });
    }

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
