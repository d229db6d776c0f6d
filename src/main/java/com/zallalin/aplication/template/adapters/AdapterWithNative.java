/*
 * Base RecyclerView adapter that mixes app rows with native ad rows and blank placeholder rows in
 * one list. Each element of mData picks its row type: a NativeAdItem marker becomes an ad row, an
 * EmptyItem marker a blank row, and anything else goes to the subclass hooks getItem,
 * createViewHolder and bind. Ad rows are filled at bind time with an ad fetched from CMSMain. When
 * no ad is available, the marker is swapped for an EmptyItem shortly afterwards, so the row is
 * redrawn blank. Colors and shape options for ad rows are read from keys prefixed with nativeType.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; ITEM is only the default from getItem, while AD
     * and EMPTY are decided here from the marker classes.
     */
    private final int ITEM = 0;
    private final int AD = 1;
    private final int EMPTY = 2;
    private Activity mActivity;
    /**
     * Prefix for every color and config key used to style ad rows, e.g. "editAD" + "BgdColor"
     * gives "editADBgdColor".
     */
    private String nativeType;
    /**
     * Layout inflated for ad rows; it is expected to hold the ids looked up in NativeAdViewHolder.
     */
    private int nativeResId;
    private DisplayImageOptions options;
    //Elements of the data
    ArrayList<Object> mData;

    /**
     * Constructor of the adapter
     * @param ctx Activity context
     * @param myData ArrayList with the list of elements
     */
    AdapterWithNative(Activity ctx, int nativeResId, String type, ArrayList<Object> myData) {
        mActivity = ctx;
        this.mData = myData;
        this.nativeResId = nativeResId;
        this.nativeType = type;
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and images are cached on
        // disk only, which keeps ad images out of the memory cache.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
    }

    /**
     * Method of creation of the ViewHolder.
     * @param parent Parent ViewGroup
     * @param viewType Type of inflation applied
     * @return The ViewHolder created
     */
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        // Ad rows use the layout given at construction, and empty rows get a bare RelativeLayout
        // with no content; all other types are delegated to the subclass.
        if (viewType == AD) {
            v = inflater.inflate(nativeResId, parent, false);
            viewHolder = new NativeAdViewHolder(v);
        } else if(viewType == EMPTY){
            viewHolder = new EmptyHolder(new RelativeLayout(mActivity));
        } else {
            viewHolder = createViewHolder(inflater, parent, viewType);
        }
        return viewHolder;
    }

    /**
     * Hook for subclasses to build holders for their own view types; OptionsAdapter overrides it.
     */
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Set the information to a position. Native ad items are filled here; other items are handed to bind, which subclasses override.
     * @param viewHolder Generic ViewHolder
     * @param position Position of the element to set
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position){
        if(getItemViewType(position) == AD){
            final NativeAdViewHolder nativeHolder = (NativeAdViewHolder) viewHolder;
            // The container stays hidden until an ad is bound, so a recycled holder shows nothing
            // while loading and stays hidden when no ad comes back.
            nativeHolder.adContainerR.setVisibility(View.GONE);
            // A new ad is requested on every bind, so scrolling an ad row back into view can show
            // a different ad.
            final CMSAd mCmsAd = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));
            if(mCmsAd!=null) {
                // Collects the views that respond to taps on the ad; only views present in the
                // layout are added.
                List<View> mViews = new ArrayList<View>();
                nativeHolder.adTitleT.setText(formatTitleText(mCmsAd.getName()));
                nativeHolder.adButton.setText(mCmsAd.getCallToAction());
                // findViewById returns null when the ad layout has no icon view, so the icon is
                // loaded only when it exists.
                if(nativeHolder.adIconI!=null) {
                    // While the image loads, the spinner is shown and the image hidden; any
                    // outcome hides the spinner, but only success shows the image again.
                    ImageLoader.getInstance().displayImage(mCmsAd.iconLink(), nativeHolder.adIconI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            nativeHolder.progressIconR.setVisibility(View.VISIBLE);
                            nativeHolder.adIconI.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            nativeHolder.progressIconR.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            nativeHolder.progressIconR.setVisibility(View.GONE);
                            nativeHolder.adIconI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            nativeHolder.progressIconR.setVisibility(View.GONE);
                        }
                    });
                    mViews.add(nativeHolder.adIconI);
                }
                if(nativeHolder.adImageI!=null) {
                    ImageLoader.getInstance().displayImage(mCmsAd.splashHorizontalLink(), nativeHolder.adImageI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            nativeHolder.progressImageR.setVisibility(View.VISIBLE);
                            nativeHolder.adImageI.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            nativeHolder.progressImageR.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            nativeHolder.progressImageR.setVisibility(View.GONE);
                            nativeHolder.adImageI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            nativeHolder.progressImageR.setVisibility(View.GONE);
                        }
                    });
                    mViews.add(nativeHolder.adImageI);
                }
                // Clears the previous ad's mandatory view so a recycled holder never carries two
                // of them.
                nativeHolder.mustViewR.removeAllViews();
                View mustView = mCmsAd.mustIncludeView(mActivity);
                mViews.add(nativeHolder.adTitleT);
                mViews.add(nativeHolder.adButton);
                // Registration happens before the container is shown, so taps on the title, button
                // and any loaded image views go to the ad.
                mCmsAd.registerViewForInteraction(mActivity, nativeHolder.adContainerR, mViews);
                if(mustView != null)
                    nativeHolder.mustViewR.addView(mustView);
                nativeHolder.adContainerR.setVisibility(View.VISIBLE);
                // The ad is reported as used only after it has been put on screen.
                CMSMain.nativeAdUsed(mActivity, mCmsAd.getAdID());
            } else {
                // No ad available: the marker is replaced later, and the container stays GONE
                // until then.
                setEmptyItemAtPosition(position);
            }
        } else if (getItemViewType(position) != EMPTY){
            //The images and text inside the item is created
            bind(viewHolder, position);
        }
    }

    /**
     * Hook for subclasses to fill their own rows; ad and empty rows never reach it.
     */
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * To save space in small devices a text is formated with "...".
     *
     * @param titleText Title to format
     * @return Title formatted to be introduced in the Text
     */
    public static String formatTitleText(String titleText) {
        // Null and empty titles are returned unchanged; e.g. a 25-character title gives its first
        // 20 characters plus an ellipsis, 21 characters in all.
        if (titleText != null) {
            if (!titleText.equalsIgnoreCase("") && titleText.length() > 20) {
                CharSequence shortText;
                //If the title length is higher than 20 characters will cut it to the 20 character. This can be change by editing the 20 int
                shortText = titleText.subSequence(0, 20);
                //This will generate the final String of the title that will have "..." in place of the substring cutted.
                return shortText + "\u2026";
                //If neither of the first options is given it will set the original title.
            } else {
                return titleText;
            }
        } else {
            return titleText;
        }
    }

    /**
     * Return the number of items in the view
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The change is posted 50 ms later on a Handler bound to the calling thread's looper, so
     * notifyItemChanged is not called while RecyclerView is still inside the bind pass.
     */
    private void setEmptyItemAtPosition(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // The list may have shrunk during the delay, so out-of-range positions are
                // ignored.
                if(position < mData.size()){
                    mData.set(position, new EmptyItem());
                    notifyItemChanged(position);
                }
            }
        }, 50);
    }

    @Override
    public int getItemViewType(int position) {
        // Marker classes take precedence; any other element gets its type from getItem, whose
        // values must avoid 1 and 2 because those are routed to ad and empty holders.
        return mData.get(position) instanceof NativeAdItem ? AD : (mData.get(position) instanceof EmptyItem ? EMPTY : getItem(position));
    }

    /**
     * Default type for plain data rows; subclasses may override it to return other codes.
     */
    public int getItem(int position){
        return ITEM;
    }

    /**
     * Marker element: putting an instance in mData reserves that position for an ad row.
     */
    public static class NativeAdItem{

    }

    /**
     * Marker element for a blank row; it also replaces a NativeAdItem when no ad can be loaded.
     */
    public static class EmptyItem{

    }

    public class EmptyHolder extends RecyclerView.ViewHolder{
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(v) has set itemView, so the lookups work; a view
         * missing from the ad layout leaves its field null.
         */
        CMSAutoResizeTextView adTitleT = itemView.findViewById(R.id.txtNativeAdTitle);
        CMSAutoResizeTextView adButton = itemView.findViewById(R.id.txtNativeAdButtonTitle);
        ImageView adIconI = itemView.findViewById(R.id.imgNativeAdIcon);
        ImageView adImageI = itemView.findViewById(R.id.imgNativeAd);
        RelativeLayout mustViewR = itemView.findViewById(R.id.rlMustViewHolder);
        RelativeLayout mustViewLabelR = itemView.findViewById(R.id.rlMustViewAdLabelHolder);
        ConstraintLayout adContainerR = itemView.findViewById(R.id.nativeItemRoot);
        RelativeLayout progressIconR = itemView.findViewById(R.id.progressIcon);
        RelativeLayout progressImageR = itemView.findViewById(R.id.progressImage);


        NativeAdViewHolder(View v) {
            super(v);
            // Styling is applied once per holder rather than on every bind, because the colors
            // depend only on nativeType.
            adContainerR.setBackgroundColor(UIApplication.getColor(nativeType + "BgdColor"));
            adTitleT.setTextColor(UIApplication.getColor(nativeType + "TitleColor"));
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // Only the literal value "YES" (any case) turns the option on; any other value leaves
            // it off.
            if (Constants.getInstance().getValue(nativeType + "CtaRadius").equalsIgnoreCase("YES")) {
                float radius = convertDpToPixel(5, mActivity);
                // The eight values are x and y radii for the four corners, all set to 5 dp.
                shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            }
            shape.setColor(UIApplication.getColor(nativeType + "CtaBgdColor"));
            if(Constants.getInstance().getValue(nativeType + "CtaStroke").equalsIgnoreCase("YES")) {
                // Stroke width is 3 dp converted to pixels and truncated to an int.
                int strokeWidth = (int) convertDpToPixel(3, mActivity);
                shape.setStroke(strokeWidth, UIApplication.getColor(nativeType + "CtaStrokeColor"));
            }
            adButton.setTextColor(UIApplication.getColor(nativeType + "CtaTextColor"));
            //noinspection deprecation
            adButton.setBackgroundDrawable(shape);
        }
    }



    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi relative to the 160 dpi baseline, e.g. 5 dp at 480 dpi gives 5 * 3
        // = 15 px.
        return dp * (metrics.densityDpi / 160f);
    }

}
