package images;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Transformation of the game boards' coin pictures when the collection holds coins: each picture
 * is cut to the round shape of a coin.
 */
public class ImageTransform extends CircleCrop {
}
