// Stand-in for the syu recyclerview library, which is not served here: a row holder with setters
// for the row's image and text views.
package syu.recyclerview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void setImageView(int id, Drawable drawable) {
        ((ImageView) itemView.findViewById(id)).setImageDrawable(drawable);
    }

    public void setTextView(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
    }
}
