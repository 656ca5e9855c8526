/*
 * Returns drawable resource ids from two fixed arrays of seven images: one picked at random, one
 * by a wrapped index.
 */
package net.ralrivel.wepass.utils;

import java.util.Random;

import net.ralrivel.wepass.R;

public class RandomBackgroundUtil {

    public static int[] imgBG = new int[]{
            R.mipmap.bg_a,R.mipmap.bg_b,R.mipmap.bg_c,R.mipmap.bg_d,
            R.mipmap.bg_e,R.mipmap.bg_f,R.mipmap.bg_g
    };

    public static int[] interLocutionBG = new int[]{
            R.mipmap.interlocution_a,R.mipmap.interlocution_b,R.mipmap.interlocution_c,R.mipmap.interlocution_d,
            R.mipmap.interlocution_e,R.mipmap.interlocution_f,R.mipmap.interlocution_g
    };

    public static int getBackGroudImg(){
        // A new Random per call; nextInt(7) gives an index from 0 to 6.
        Random random=new Random();
        int index=random.nextInt(imgBG.length);
        return imgBG[index];
    }
    public static int getInterLocutionImg(int index){
        // Wraps larger indexes, e.g. 9 % 7 = 2. The index must be non-negative, because a negative
        // remainder goes out of bounds.
        index=index%interLocutionBG.length;
        return interLocutionBG[index];
    }

}
