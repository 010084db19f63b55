// Stand-in for the simplecropimage library's CropImage activity: a small working replacement that
// crops without asking, taking the largest centred area of the requested aspect ratio.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    private static final String IMAGE_PATH = "image-path";

    /**
     * Crops the image at the "image-path" extra to "aspectX":"aspectY" (the whole image without
     * them) and writes it back to that path. "scale" only matters with an output size, which
     * callers here do not pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        Bitmap image = (path == null) ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int width = image.getWidth();
        int height = image.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Full width if the image is taller than the ratio, else full height.
            if ((long) width * aspectY <= (long) height * aspectX) {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            } else {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            }
        }
        // The library's CropImage shows a screen where the user moves and resizes the crop box
        // before saving; this takes the centred box at once and shows nothing.
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
