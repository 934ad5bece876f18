/*
 * Maps an integer points value to display values: a color, a decoded bitmap, a badge drawable id,
 * a progress angle and a badge index. It also converts an angle or index back to points. Points
 * move in steps of two up to 18, with 21 as the top value. Each step adds about 42 to an angle
 * that runs from 0 to 420, and indices 0 to 10 number those steps. The color and bitmap lookups
 * halve points first and use bands ten wide, and two helpers turn dp and sp sizes into pixels.
 */
package cy.axiasoft.android.football.pandahaus.points;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cy.axiasoft.android.football.pandahaus.R;

public class PointsDisplayUtils {

    /**
     * Halves points and picks an ARGB color by the ten-wide band the half falls in. Every half
     * value up to 80 gives one shared color, and every half value above 200 gives 0xffff4d00. For
     * example, 185 points halves to 92.0, fails the 90 test and matches the 100 test, giving
     * 0xff2d53ff.
     */
    public static int getPointsColor(int points) {
        // The integer division happens before the float conversion, so odd points round down: 21
        // gives 10.0, not 10.5.
        float pVal = points / 2;
        if (pVal <= 0f) {
            return 0xff779eb3;
        } else if (pVal <= 10f) {
            return 0xff779eb3;
        } else if (pVal <= 20f) {
            return 0xff779eb3;
        } else if (pVal <= 30f) {
            return 0xff779eb3;
        } else if (pVal <= 40f) {
            return 0xff779eb3;
        } else if (pVal <= 50f) {
            return 0xff779eb3;
        } else if (pVal <= 60f) {
            return 0xff779eb3;
        } else if (pVal <= 70f) {
            return 0xff779eb3;
        } else if (pVal <= 80f) {
            return 0xff779eb3;
        } else if (pVal <= 90f) {
            return 0xff00e4ff;
        } else if (pVal <= 100f) {
            return 0xff2d53ff;
        } else if (pVal <= 110f) {
            return 0xffb400f3;
        } else if (pVal <= 120f) {
            return 0xfff38f00;
        } else if (pVal <= 130f) {
            return 0xfff3cb00;
        } else if (pVal <= 140f) {
            return 0xfff35d00;
        } else if (pVal <= 150f) {
            return 0xfff30000;
        } else if (pVal <= 160f) {
            return 0xffac0000;
        } else if (pVal <= 170f) {
            return 0xff949494;
        } else if (pVal <= 180f) {
            return 0xffe629ff;
        } else if (pVal <= 190f) {
            return 0xfffffa29;
        } else if (pVal <= 200f) {
            return 0xff29c3ff;
        } else if (pVal <= 210f) {
            return 0xffff4d00;
        } else if (pVal > 210f) {
            return 0xffff4d00;
        }
        return 0xff779eb3;
    }
    /**
     * Multiplies by the display density and adds 0.5, so a caller that casts the result to int
     * gets it rounded rather than truncated. For example, with density 2.0, 10.3dp gives 21.1,
     * which casts to 21.
     */
    public static float dpToPx(Resources res, float dp) {
        final float scale = res.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * scaledDensity includes the user's font size setting, so a larger setting gives more pixels
     * per sp. No rounding offset is added here.
     */
    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    /**
     * Decodes a new Bitmap from a drawable resource on each call, using the same halved, ten-wide
     * bands as getPointsColor. Half values up to 20 share one image, and 201 to 209 reuse the
     * image for the band up to 200. Halving always yields whole numbers, so any half value above
     * 209 is at least 210 and takes the last image branch.
     */
    public static Bitmap getPointsBitmap(Context ctx, int points) {

        Bitmap  onFirebaseBitmap;
        float pVal = points / 2;
        if (pVal <= 0f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_00);
        } else if (pVal <= 10f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_00);
        } else if (pVal <= 20f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_00);
        } else if (pVal <= 30f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_17);
        } else if (pVal <= 40f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_18);
        } else if (pVal <= 50f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_19);
        } else if (pVal <= 60f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_11);
        } else if (pVal <= 70f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_12);
        } else if (pVal <= 80f) {
            onFirebaseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_13);
        } else if (pVal <= 90f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_14);
        } else if (pVal <= 100f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_15);
        } else if (pVal <= 110f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_01);
        } else if (pVal <= 120f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_02);
        } else if (pVal <= 130f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_03);
        } else if (pVal <= 140f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_04);
        } else if (pVal <= 150f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_05);
        } else if (pVal <= 160f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_06);
        } else if (pVal <= 170f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_07);
        } else if (pVal <= 180f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_08);
        } else if (pVal <= 190f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_09);
        } else if (pVal <= 200f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_10);
        } else if (pVal <= 209f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_10);
        } else if (pVal >= 210f) {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_16);
        } else {
            onFirebaseBitmap =  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.points_150_00);
        }
        return onFirebaseBitmap;
    }

    /**
     * Returns a drawable resource id, with checks in order: 140 and above, then 30 to 139, are
     * caught before the small steps. Only 1 to 29 reach the two-point steps, and 19 to 29 fall to
     * the final branch. For example, 7 fails every test up to 6 and matches points <= 8, giving
     * points_badge5.
     */
    public static int getBadgeDrawable(int points) {
        if(points <=0){
            return R.drawable.points_badge_dgrey;
        }else if(points>=140){
            return R.drawable.points_badge;
        }else if(points>=30){
            return R.drawable.points_badge3;
        }else
        if(points<=1){
            return R.drawable.points_badge;
        }else if(points<=2){
            return R.drawable.points_badge2;
        }
        else if(points<=4){
            return R.drawable.points_badge3;
        }
        else if(points<=6){
            return R.drawable.points_badge4;
        }
        else if(points<=8){
            return R.drawable.points_badge5;
        }
        else if(points<=10){
            return R.drawable.points_badge6;
        }
        else if(points<=12){
            return R.drawable.points_badge7;
        }
        else if(points<=14){
            return R.drawable.points_badge8;
        }
        else if(points<=16){
            return R.drawable.points_badge9;
        }
        else if(points<=18){
            return R.drawable.points_badge10;
        }
        else {
            return R.drawable.points_badge11;
        }
    }

    /**
     * Gives each two-point step an angle, from 0 for zero or fewer points to 420 above 18. For
     * example, 5 points fails the 4 test, falls in the up-to-6 step and gives 127.
     */
    public static int getProgressAngle(int points) {

        if (points <= 0) {
            return 0;
        } else if (points <= 2) {
            return 43;
        } else if (points <= 4) {
            return 85;
        } else if (points <= 6) {
            return 127;
        } else if (points <= 8) {
            return 169;
        } else if (points <= 10) {
            return 211;
        } else if (points <= 12) {
            return 253;
        } else if (points <= 14) {
            return 295;
        } else if (points <= 16) {
            return 337;
        } else if (points <= 18) {
            return 379;
        } else {
            return 420;
        }
    }

    /**
     * Numbers the same two-point steps 0 to 10, with 19 to 21 sharing index 10. Values above 21
     * match no branch and return the initial 420.
     */
    public static int getBadgeIndex(int points) {
        int index = 420;
        if (points <= 0) {
            return 0;
        } else if (points <= 2) {
            return 1;
        } else if (points <= 4) {
            return 2;
        } else if (points<=6) {
            return 3;
        }
        else if (points<=8) {
            return 4;
        }
        else if (points<=10) {
            return 5;
        }
        else if (points<=12) {
            return 6;
        }
        else if (points<=14) {
            return 7;
        }
        else if (points<=16) {
            return 8;
        }
        else if (points<=18) {
            return 9;
        }
        else if (points<=21) {
            return 10;
        }
        return index;
    }
    /**
     * Turns an angle back into the top points value of its band; the bands are 42 wide and end at
     * multiples of 42. For example, getProgressAngle(5) gives 127, which fails the 126 test and
     * matches the 168 test, returning 6. Zero or negative angles give 0, and 420 or more gives 21.
     */
    public static int getPointsForProgress(int progress){
        if(progress <=42 ){
            return 0;
        }else if(progress <=84 ){
            return 2;
        }else if(progress <=126 ){
            return 4;
        }else if(progress <=168 ){
            return 6;
        }else if(progress <=210 ){
            return 8;
        }else if(progress <=252 ){
            return 10;
        }else if(progress <=294 ){
            return 12;
        }else if(progress <=336 ){
            return 14;
        }else if(progress <=378 ){
            return 16;
        }else if(progress <420 && progress>378 ){
            return 18;
        }else if(progress >=420 ){
            return 21;
        }
        return 0;
    }
    /**
     * Returns the top points of each index step, so getBadgeIndex maps the result for indices 1 to
     * 10 back to the same index. Index 0 gives 1, and any index outside 0 to 10 gives 0.
     */
    public static int getPointsForIndex(int indx){
        if(indx == 0 ){
            return 1;
        }else if(indx == 1 ){
            return 2;
        }else if(indx == 2 ){
            return 4;
        }else if(indx == 3 ){
            return 6;
        }else if(indx == 4 ){
            return 8;
        }else if(indx == 5 ){
            return 10;
        }else if(indx == 6 ){
            return 12;
        }else if(indx == 7 ){
            return 14;
        }else if(indx == 8 ){
            return 16;
        }else if(indx == 9){
            return 18;
        }else if(indx == 10 ){
            return 21;
        }
        return 0;
    }
    /**
     * Uses the same 42-wide bands as getPointsForProgress but returns the step number. For any
     * angle above 42, getPointsForIndex of the result equals getPointsForProgress of the angle.
     * For example, 127 gives 3.
     */
    public static int getIndexForProgress(int progress){
        if(progress <=42 ){
            return 0;
        }else if(progress <=84 ){
            return 1;
        }else if(progress <=126 ){
            return 2;
        }else if(progress <=168 ){
            return 3;
        }else if(progress <=210 ){
            return 4;
        }else if(progress <=252 ){
            return 5;
        }else if(progress <=294 ){
            return 6;
        }else if(progress <=336 ){
            return 7;
        }else if(progress <=378 ){
            return 8;
        }else if(progress <420 ){
            return 9;
        }else{
            return 10;
        }
    }
    /**
     * Steps by one point rather than two: 0 or less gives 0, 1 to 8 give their own value, 9 gives
     * 9, and 10 or more gives 10.
     */
    public static int getIndexForValue(int points){
        if(points <=0 ){
            return 0;
        }else if(points <=1 ){
            return 1;
        }else if(points <=2){
            return 2;
        }else if(points <=3 ){
            return 3;
        }else if(points <=4 ){
            return 4;
        }else if(points <=5 ){
            return 5;
        }else if(points <=6 ){
            return 6;
        }else if(points <=7){
            return 7;
        }else if(points <=8 ){
            return 8;
        }else if(points <10 ){
            return 9;
        }else{
            return 10;
        }
    }

    /**
     * Counts the 42-wide angle bands from the top: 0 to 42 gives 10, and each later band gives one
     * less. Here 420 itself still gives 1, and only angles above 420 give 0. For example, 100
     * gives 8.
     */
    public static int getReverseIndex(int progress) {
        if(progress <=42 ){
            return 10;
        }else if(progress <=84 ){
            return 9;
        }else if(progress <=126 ){
            return 8;
        }else if(progress <=168 ){
            return 7;
        }else if(progress <=210 ){
            return 6;
        }else if(progress <=252 ){
            return 5;
        }else if(progress <=294 ){
            return 4;
        }else if(progress <=336 ){
            return 3;
        }else if(progress <=378 ){
            return 2;
        }else if(progress <=420 ){
            return 1;
        }else{
            return 0;
        }
    }
}
