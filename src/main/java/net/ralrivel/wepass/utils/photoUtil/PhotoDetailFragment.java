/*
 * Shows one image, loaded from the URL in its arguments, in a zoomable PhotoView with a percentage
 * progress overlay. getInstance stores the URL in a Bundle. onCreateView inflates the layout and
 * finds the views. onViewCreated then calls initView, which reads the URL, builds uncached display
 * options and starts the load. The load progress listener writes the percentage.
 * AnimateFirstDisplayListener hides the overlay on completion, failure or cancellation and keeps
 * the loaded bitmap for getCurrentBitmap. Tapping the image finishes the hosting activity.
 */
package net.ralrivel.wepass.utils.photoUtil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.ralrivel.wepass.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 描述：每张图片的Fragment
 */
public class PhotoDetailFragment extends Fragment {

    /**
     * Argument key for the image URL; initView reads it back with getArguments().
     */
    public static final String PHOTO_SRC="photoSrc";//图片URL

    private ImageLoader mImageLoader;//ImageLoader实例

    /**
     * Stays null until a load completes with a non-null bitmap.
     */
    private Bitmap mCurrentBitmap;//当前ImageView显示的Bitmap

    private PhotoView mPhotoView;//PhotoView，用于图片的缩放操作

    private LinearLayout mProgressLayout;//加载时的圆形旋转进度条

    private TextView mLoadingMessage;//加载进度的实时信息

    private String mImageUrl;

    private DisplayImageOptions mOptions;

    /**
     * Created with the fragment; as an inner class it updates this fragment's progress views and
     * mCurrentBitmap.
     */
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();



    /**
     * The URL goes into the arguments Bundle, so initView can read it after the fragment is
     * re-created.
     */
    public static PhotoDetailFragment getInstance(String photoSrc){
        PhotoDetailFragment f=new PhotoDetailFragment();
        Bundle args=new Bundle();
        args.putString(PHOTO_SRC, photoSrc);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mImageLoader=ImageLoader.getInstance();


        View v =inflater.inflate(R.layout.fragment_photo_detail, container, false);

        mPhotoView=(PhotoView)v.findViewById(R.id.iv);

        mLoadingMessage=(TextView)v.findViewById(R.id.tv_loadingmsg);

        mProgressLayout=(LinearLayout)v.findViewById(R.id.vdi_ll_progress);




        return v;
    }

    /**
     * Must run after onCreateView, because it uses mPhotoView and showPic uses mProgressLayout,
     * both set there.
     */
    protected void initView(){

        mImageUrl=getArguments().getString(PHOTO_SRC);

        setOptions();

        showPic(mPhotoView, mImageUrl);


        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

                // getActivity() is null once the fragment is detached, so the tap is ignored then.
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }

        });


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    /**
     * 设置DisplayImageOptions
     */
    protected void setOptions() {
        // Caching is off both in memory and on disk, so each showPic fetches and decodes the image
        // again. An empty URI or a failed load shows the launcher icon instead.
        mOptions = new DisplayImageOptions.Builder()

                .showImageForEmptyUri(R.mipmap.app_launcher)
                .showImageOnFail(R.mipmap.app_launcher)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .build();
    }




    /**
     * 显示图片，加载过程中显示进度条和加载百分比，
     * 加载完成后由mAnimateFirstListener隐藏进度条
     */
    private void showPic(ImageView imgView,String url){

        // Clears any previous bitmap so that only the progress overlay is visible while the new
        // image loads.
        imgView.setImageBitmap(null);


        mProgressLayout.setVisibility(View.VISIBLE);

        mImageLoader.displayImage(url, imgView, mOptions, mAnimateFirstListener, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Computed in float to avoid integer division: 512 of 2048 bytes gives 0.25 × 100
                // = 25%. With a total of 0 the division yields NaN or infinity, which the int cast
                // turns into 0 or Integer.MAX_VALUE.
                int progress= (int) (((float)current/(float)total)*100);

                if(mLoadingMessage!=null){
                    mLoadingMessage.setText(progress+"%");
                }

            }
        });


    }

    /**
     * Returns null before a successful load or after a failed or cancelled one.
     */
    public Bitmap getCurrentBitmap(){
        return mCurrentBitmap;
    }

    /**
     * UniversalImageLoader的listener
     *
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            mProgressLayout.setVisibility(LinearLayout.GONE);
            mLoadingMessage.setText("");

            // A null bitmap leaves the view and mCurrentBitmap unchanged; only the overlay is
            // hidden.
            if (loadedImage != null) {

                ImageView imageView = ((ImageView) view);
                imageView.setImageBitmap(loadedImage);

                mCurrentBitmap=loadedImage;

            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // On failure the overlay is hidden and the options' fail image is what remains
            // visible.
            mProgressLayout.setVisibility(LinearLayout.GONE);
            mLoadingMessage.setText("");
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            mProgressLayout.setVisibility(LinearLayout.GONE);
            mLoadingMessage.setText("");
        }

    }


}
