/*
 * Forwards Picasso's result to MyFirebaseMessagingService.showNotification: the bitmap on success,
 * null on failure. A notification is posted either way.
 */
package in.belralia.expense.product.Service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class PicassoTarget implements Target {
    final MyFirebaseMessagingService service;

    PicassoTarget(MyFirebaseMessagingService service) {
        this.service = service;
    }

    /**
     * Nothing is shown while the image loads.
     */
    @Override
    public void onPrepareLoad(Drawable placeholderDrawable) {
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        service.showNotification(null);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        service.showNotification(bitmap);
    }
}
