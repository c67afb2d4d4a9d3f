/*
 * Scatters many copies of a picture's part images at random positions across a custom view. The
 * constructor fixes the picture set: the boolean chooses between two switch tables, with mode
 * indexing the first and variant the second. setImageCount stores how many images to spread,
 * stamps a fresh seed and calls invalidate so the system runs onDraw. onDraw seeds a new Random
 * from that stamp on every pass, then decodes each part, draws its share of copies and recycles it
 * before the next part, so repeated redraws keep the same layout until setImageCount runs again.
 */
package com.eldetec.lukas.kissthefrog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Extends View directly and does all its drawing in onDraw; no measuring or touch handling is
 * overridden, so its size comes from the layout it is placed in.
 */
public class ScatteredImageView extends View{

    /**
     * Seed for drawRandom. It starts at 1, so draws before setImageCount get a fixed layout;
     * setImageCount replaces it with the current time in milliseconds.
     */
    private long seed = 1;
    /**
     * Shared by every drawBitmap call; anti-aliasing is switched on in the constructor.
     */
    private Paint paint = new Paint();
    /**
     * mode picks among the nine cases of the first table when useSecondarySet is false, and
     * variant picks among the thirteen cases of the second table when it is true. Values outside 1
     * to 9 or 1 to 13 match no case, so nothing is drawn.
     */
    private int mode, variant;
    /**
     * Chooses which of the two switch tables onDraw uses; the other selector field is then not
     * read.
     */
    private boolean useSecondarySet;
    /**
     * Total images requested. It defaults to 0, which draws nothing until setImageCount is called.
     */
    private int imageCount;
    /**
     * Rebuilt from seed at the start of each onDraw, so the sequence of positions, and with it the
     * layout, repeats exactly on every redraw with the same seed.
     */
    private Random drawRandom;
    /**
     * Created once with no seed and never reset; only the clock case reads it, to choose which
     * part image each of its passes decodes.
     */
    private Random pickRandom = new Random();

    /**
     * Part resources of one picture. Each array's length divides imageCount and so sets how many
     * copies of each part are drawn: with 7 parts and imageCount 30, each part is drawn 30 / 7 = 4
     * times, 28 images in all.
     */
    private static final int[] frogGreenParts = new int[]{
            R.drawable.frog_green_part1,
            R.drawable.frog_green_part2,
            R.drawable.frog_green_part3,
            R.drawable.frog_green_part4,
            R.drawable.frog_green_part5,
            R.drawable.frog_green_part6,
            R.drawable.frog_green_part7,
    };

    /**
     * Eight parts, so imageCount 30 gives 3 copies of each, 24 images.
     */
    private static final int[] pigParts = new int[]{
            R.drawable.schwein_part1,
            R.drawable.schwein_part2,
            R.drawable.schwein_part3,
            R.drawable.schwein_part4,
            R.drawable.schwein_part5,
            R.drawable.schwein_part6,
            R.drawable.schwein_part7,
            R.drawable.schwein_part8,
    };

    /**
     * Eight parts like the pig array; the mode 3 case walks them in order.
     */
    private static final int[] catParts = new int[]{
            R.drawable.katze_part1,
            R.drawable.katze_part2,
            R.drawable.katze_part3,
            R.drawable.katze_part4,
            R.drawable.katze_part5,
            R.drawable.katze_part6,
            R.drawable.katze_part7,
            R.drawable.katze_part8,
    };

    /**
     * Read only by the clock case, which picks entries at random instead of walking them in order.
     */
    private static final int[] clockParts = new int[]{
            R.drawable.uhr_part1,
            R.drawable.uhr_part2,
            R.drawable.uhr_part3,
            R.drawable.uhr_part4,
            R.drawable.uhr_part5,
            R.drawable.uhr_part6,
            R.drawable.uhr_part7,
    };

    private static final int[] redFlowerParts = new int[]{
            R.drawable.blume_rot_part1,
            R.drawable.blume_rot_part2,
            R.drawable.blume_rot_part3,
            R.drawable.blume_rot_part4,
            R.drawable.blume_rot_part5,
            R.drawable.blume_rot_part6,
            R.drawable.blume_rot_part7,
    };

    private static final int[] darkGreenFrogParts = new int[]{
            R.drawable.frog_darkgreen_part1,
            R.drawable.frog_darkgreen_part2,
            R.drawable.frog_darkgreen_part3,
            R.drawable.frog_darkgreen_part4,
            R.drawable.frog_darkgreen_part5,
            R.drawable.frog_darkgreen_part6,
            R.drawable.frog_darkgreen_part7,
    };

    /**
     * Six parts, the fewest of any array here: imageCount 30 gives 5 copies of each, using all 30.
     */
    private static final int[] ghostParts = new int[]{
            R.drawable.gespenst_part1,
            R.drawable.gespenst_part2,
            R.drawable.gespenst_part3,
            R.drawable.gespenst_part4,
            R.drawable.gespenst_part5,
            R.drawable.gespenst_part6,
    };

    private static final int[] dragonParts = new int[]{
            R.drawable.drachen_part1,
            R.drawable.drachen_part2,
            R.drawable.drachen_part3,
            R.drawable.drachen_part4,
            R.drawable.drachen_part5,
            R.drawable.drachen_part6,
            R.drawable.drachen_part7,
    };

    /**
     * Eight parts, so any imageCount below 8 draws no star parts at all.
     */
    private static final int[] greenStarParts = new int[]{
            R.drawable.stern_gruen_part1,
            R.drawable.stern_gruen_part2,
            R.drawable.stern_gruen_part3,
            R.drawable.stern_gruen_part4,
            R.drawable.stern_gruen_part5,
            R.drawable.stern_gruen_part6,
            R.drawable.stern_gruen_part7,
            R.drawable.stern_gruen_part8,
    };

    private static final int[] yellowFrogParts = new int[]{
            R.drawable.frog_yellow_part1,
            R.drawable.frog_yellow_part2,
            R.drawable.frog_yellow_part3,
            R.drawable.frog_yellow_part4,
            R.drawable.frog_yellow_part5,
            R.drawable.frog_yellow_part6,
            R.drawable.frog_yellow_part7,
    };

    private static final int[] redFrogParts = new int[]{
            R.drawable.frog_red_part1,
            R.drawable.frog_red_part2,
            R.drawable.frog_red_part3,
            R.drawable.frog_red_part4,
            R.drawable.frog_red_part5,
            R.drawable.frog_red_part6,
            R.drawable.frog_red_part7,
    };

    private static final int[] pinkFrogParts = new int[]{
            R.drawable.frog_pink_part1,
            R.drawable.frog_pink_part2,
            R.drawable.frog_pink_part3,
            R.drawable.frog_pink_part4,
            R.drawable.frog_pink_part5,
            R.drawable.frog_pink_part6,
            R.drawable.frog_pink_part7,
    };

    private static final int[] blueBusParts = new int[]{
            R.drawable.bus_blue_part1,
            R.drawable.bus_blue_part2,
            R.drawable.bus_blue_part3,
            R.drawable.bus_blue_part4,
            R.drawable.bus_blue_part5,
            R.drawable.bus_blue_part6,
            R.drawable.bus_blue_part7,
    };

    private static final int[] orangeFlowerParts = new int[]{
            R.drawable.blume_orange_part1,
            R.drawable.blume_orange_part2,
            R.drawable.blume_orange_part3,
            R.drawable.blume_orange_part4,
            R.drawable.blume_orange_part5,
            R.drawable.blume_orange_part6,
            R.drawable.blume_orange_part7,
    };

    private static final int[] blueFlowerParts = new int[]{
            R.drawable.blume_blau_part1,
            R.drawable.blume_blau_part2,
            R.drawable.blume_blau_part3,
            R.drawable.blume_blau_part4,
            R.drawable.blume_blau_part5,
            R.drawable.blume_blau_part6,
            R.drawable.blume_blau_part7,
    };

    private static final int[] pinkFlowerParts = new int[]{
            R.drawable.blume_pink_part1,
            R.drawable.blume_pink_part2,
            R.drawable.blume_pink_part3,
            R.drawable.blume_pink_part4,
            R.drawable.blume_pink_part5,
            R.drawable.blume_pink_part6,
            R.drawable.blume_pink_part7,
    };

    private static final int[] pinkStarParts = new int[]{
            R.drawable.stern_pink_part1,
            R.drawable.stern_pink_part2,
            R.drawable.stern_pink_part3,
            R.drawable.stern_pink_part4,
            R.drawable.stern_pink_part5,
            R.drawable.stern_pink_part6,
            R.drawable.stern_pink_part7,
            R.drawable.stern_pink_part8,
    };

    private static final int[] turquoiseStarParts = new int[]{
            R.drawable.stern_tuerkis_part1,
            R.drawable.stern_tuerkis_part2,
            R.drawable.stern_tuerkis_part3,
            R.drawable.stern_tuerkis_part4,
            R.drawable.stern_tuerkis_part5,
            R.drawable.stern_tuerkis_part6,
            R.drawable.stern_tuerkis_part7,
            R.drawable.stern_tuerkis_part8,
    };

    private static final int[] pumpkinParts = new int[]{
            R.drawable.pumpkin_part1,
            R.drawable.pumpkin_part2,
            R.drawable.pumpkin_part3,
            R.drawable.pumpkin_part4,
            R.drawable.pumpkin_part5,
            R.drawable.pumpkin_part6,
            R.drawable.pumpkin_part7,
    };

    private static final int[] mouseParts = new int[]{
            R.drawable.maus_part1,
            R.drawable.maus_part2,
            R.drawable.maus_part3,
            R.drawable.maus_part4,
            R.drawable.maus_part5,
            R.drawable.maus_part6,
            R.drawable.maus_part7,
    };

    /**
     * The letter and cow arrays back variants 12 and 13, the last cases of the second table.
     */
    private static final int[] letterParts = new int[]{
            R.drawable.buchstabe_part1,
            R.drawable.buchstabe_part2,
            R.drawable.buchstabe_part3,
            R.drawable.buchstabe_part4,
            R.drawable.buchstabe_part5,
            R.drawable.buchstabe_part6,
            R.drawable.buchstabe_part7,
    };

    private static final int[] cowParts = new int[]{
            R.drawable.kuh_part1,
            R.drawable.kuh_part2,
            R.drawable.kuh_part3,
            R.drawable.kuh_part4,
            R.drawable.kuh_part5,
            R.drawable.kuh_part6,
            R.drawable.kuh_part7,
    };


    /**
     * Returns the static array itself, not a copy, so writes through the result change what case 1
     * of onDraw draws for every instance of the view.
     */
    public int[] getFrogGreenParts(){
        return frogGreenParts;
    }

    /**
     * Stores the picture selection that onDraw reads; imageCount stays 0 here, so the view stays
     * blank until setImageCount is called.
     */
    public ScatteredImageView(Context context, int mode, int variant, boolean useSecondarySet){
        super(context);
        this.mode = mode;
        this.useSecondarySet = useSecondarySet;
        this.variant = variant;
        // Enables anti-aliasing on the paint passed to every bitmap draw.
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reseeding here on every pass, not once when the seed changes, is what makes each redraw
        // reproduce the same positions: the same seed yields the same float sequence, consumed in
        // the order of parts, then copies, then x before y. Reordering the parts or the draw
        // arguments therefore moves every image.
        drawRandom = new Random(seed);
        if (!useSecondarySet) {
            switch(mode){
                // Each case below follows the same pattern: decode one part, draw its share of
                // copies, recycle it, then move to the next part.
                case 1: //Frog
                    for(int resId : frogGreenParts){
                        // Each part is decoded again on every onDraw; nothing is cached between
                        // passes.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        // Integer division drops the remainder, so the total drawn is imageCount
                        // rounded down to a multiple of the part count, and any imageCount below
                        // the part count draws nothing.
                        for(int j = 0; j < imageCount / frogGreenParts.length; j++) {
                            // nextFloat returns values in [0, 1), so the left edge falls in [0,
                            // view width minus bitmap width). Example: a 1080 px wide view and a
                            // 200 px wide part give x from 0 up to just under 880, keeping the
                            // part's right edge inside the view; the top edge is chosen the same
                            // way from the heights.
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        // Releases the bitmap's pixels after its last copy is drawn; the next part
                        // gets a fresh decode, so no bitmap is reused after this call.
                        bmp.recycle();
                    }
                    break;
                case 2: //Pig
                    for(int resId : pigParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        // Same loop as case 1, but with eight parts each part gets imageCount / 8
                        // copies.
                        for(int j = 0; j < imageCount/pigParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 3: //Cat
                    for(int resId : catParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/catParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 4: //Clock
                    // Unlike the other cases, this loop runs clockParts.length times by index and
                    // picks a part at random on each pass, so a part can appear several times or
                    // not at all.
                    for(int i = 0; i < clockParts.length; i++){
                        // pickRandom is not reseeded in onDraw, so the set of clock parts can
                        // differ on each redraw even though drawRandom keeps the positions the
                        // same.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), clockParts[pickRandom.nextInt(clockParts.length)]);
                        // Copies per pass still use clockParts.length, so the total matches an
                        // in-order walk: imageCount 30 gives 7 passes of 4 copies, 28 images.
                        for(int j = 0; j < imageCount/clockParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 5: //Red flower
                    for(int resId : redFlowerParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/redFlowerParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 6: //Darkgreen frog
                    for(int resId : darkGreenFrogParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/darkGreenFrogParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 7: //Ghost
                    for(int resId : ghostParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/ghostParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 8: //Dragon
                    for(int resId : dragonParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/dragonParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 9: //Green star
                    for(int resId : greenStarParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/greenStarParts.length; j++){
                            canvas.drawBitmap(bmp, drawRandom.nextFloat()*(this.getWidth()-bmp.getWidth()),
                                    drawRandom.nextFloat()*(this.getHeight()-bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
            }
        }
        else{   // use secondary set
            // Second table: mode is not read here, only variant, and all thirteen cases use the
            // same decode, draw and recycle loop as the first table.
            switch (variant){
                // Variants 1 to 3 draw seven-part frogs, so imageCount 14 gives 2 copies of each
                // part.
                case 1:
                    for(int resId : yellowFrogParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/yellowFrogParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 2:
                    for(int resId : redFrogParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/redFrogParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 3:
                    for(int resId : pinkFrogParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/pinkFrogParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 4:
                    // Seven parts, so imageCount 10 gives one copy of each and leaves 3 of the
                    // requested count undrawn.
                    for(int resId : blueBusParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/blueBusParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 5:
                    for(int resId : orangeFlowerParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/orangeFlowerParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 6:
                    for(int resId : blueFlowerParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/blueFlowerParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 7:
                    for(int resId : pinkFlowerParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/pinkFlowerParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 8:
                    for(int resId : pinkStarParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        // With eight star parts, imageCount 20 gives 2 copies of each, 16 images,
                        // and the other 4 are dropped by the division.
                        for(int j = 0; j < imageCount/pinkStarParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 9:
                    for(int resId : turquoiseStarParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/ turquoiseStarParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                // Cases 10 to 13 reuse the seven-part loop; a variant of 0, a negative value or 14
                // and above matches no case and leaves the canvas as it was.
                case 10:
                    for(int resId : pumpkinParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/pumpkinParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 11:
                    for(int resId : mouseParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/mouseParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 12:
                    for(int resId : letterParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/letterParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
                case 13:
                    for(int resId : cowParts){
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
                        for(int j = 0; j < imageCount/cowParts.length; j++) {
                            canvas.drawBitmap(bmp, drawRandom.nextFloat() * (this.getWidth() - bmp.getWidth()),
                                    drawRandom.nextFloat() * (this.getHeight() - bmp.getHeight()),
                                    paint);
                        }
                        bmp.recycle();
                    }
                    break;
            }
        }
    }

    /**
     * Sets how many images the next draw spreads out and starts a new random layout.
     */
    public void setImageCount(int n){
        // The value is not checked: zero or anything below a set's part count draws nothing, and a
        // negative value also draws nothing because the copy loop condition fails at once.
        imageCount = n;
        // Using the time as the seed gives a new layout on each call; two calls within the same
        // millisecond reuse the seed and therefore the layout.
        seed = System.currentTimeMillis();
        // Requests a redraw; onDraw then rebuilds drawRandom from this seed and draws the new
        // count.
        invalidate();
    }
}
