/*
 * Builds the swipeable pages of a YouTube top-chart pager, one page per MuzeYouTubeContent in the
 * list passed to the constructor. For each page, instantiateItem inflates the item layout, loads
 * the medium thumbnail, picks a random floor overlay, fills in the title and duration, and wires a
 * click that opens MuzePlayerViewActivity with the item's video id. Only the first page 0 built by
 * an adapter instance gets a staggered entrance animation. The page view itself is the key object,
 * which isViewFromObject and destroyItem rely on.
 */
package com.obveria.youtube.topchart.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.obveria.musicplayer.youtube.MuzePlayerViewActivity;
import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;
import java.util.Random;

public class MuzeYouTubeTopChartFragmentAdapter  extends PagerAdapter {
	LayoutInflater inflater;
	private Context _context;
	private static final int PLAYER_TYPE = 2;
    /**
     * Set to false the first time page 0 is built, so the entrance animation runs at most once per
     * adapter instance even if the pager rebuilds page 0.
     */
    boolean firstTimeUse = true;
    /**
     * Reassigned three times in one pass, so each view keeps whichever Animation instance it was
     * handed before the next reassignment.
     */
    Animation anim;
    
    /**
     * Read by position in instantiateItem, getCount and the click handler; the handler reads it at
     * click time, so a list changed after binding can open a different video.
     */
    ArrayList<MuzeYouTubeContent> _aContents;
 
    public MuzeYouTubeTopChartFragmentAdapter(Context context, ArrayList<MuzeYouTubeContent> aContents) {
        this._context = context;
        this._aContents = aContents;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added with container.addView below; attaching
        // it here as well would give it a parent twice and addView would throw.
        View itemView = inflater.inflate(R.layout.muze_youtube_topchart_item, container, false);
 
        // Copied to a final local so the anonymous click listener can read it.
        final int pos = position;
        itemView.setTag(position);
        ImageView imContent = (ImageView) itemView.findViewById(R.id.muze_im_hilightThumbnail);
        final ImageView imOverlay = (ImageView) itemView.findViewById(R.id.muze_im_overlay);
        final TextView txtTitle = (TextView) itemView.findViewById(R.id.muze_txt_hilightTitle);
        final TextView txtDuration = (TextView) itemView.findViewById(R.id.muze_txt_hilightDuration);

        if (imContent != null) {
        	AQuery aq = new AQuery(imContent);
            // Loads the medium thumbnail through AQuery with memory and file caching on; the
            // overriding callback puts whatever bitmap arrives straight into the ImageView.
            aq.id(imContent).image(_aContents.get(position).getThumbnailUrl_Medium(), true, true, 0, 0, new BitmapAjaxCallback() {
        	
				@Override
				public void callback(String url, ImageView imView, Bitmap bm, AjaxStatus status) {
					imView.setImageBitmap(bm);
				}
			
			});
        }
        
        // Pick one of the four floor overlay drawables at random
        Random random = new Random();
        // nextInt(4) yields 0 to 3, so rndNumber is 1 to 4; a draw of 2 gives the name
        // muze_top_chart_floor_ground_3.
        int rndNumber = random.nextInt(4) + 1;
        String rscOverlayName = "muze_top_chart_floor_ground_" + Integer.toString(rndNumber);
        // Resolved by name at runtime; getIdentifier returns 0 when no drawable with that name
        // exists in the app package.
        int rscId = _context.getResources().getIdentifier(rscOverlayName, "drawable", _context.getPackageName());
        
        imOverlay.setImageResource(rscId);
        
        txtTitle.setText(_aContents.get(position).getTitle());
        txtDuration.setText(" " + _aContents.get(position).getDuration());
        
        // All four views start hidden and only the branch below makes them visible, so views built
        // for other positions, or for page 0 after the first time, are left invisible by this
        // method.
        imContent.setVisibility(View.INVISIBLE);
        imOverlay.setVisibility(View.INVISIBLE);
        txtTitle.setVisibility(View.INVISIBLE);
        txtDuration.setVisibility(View.INVISIBLE);
        
        if (position == 0 && firstTimeUse) {
			firstTimeUse  = false;
			// The one fade-in instance is shared by overlay and thumbnail, so both fade in
			// together.
			anim = AnimationUtils.loadAnimation(_context, R.anim.muze_fade_in);
			
			imOverlay.setAnimation(anim);
			imOverlay.startAnimation(anim);
			
			imContent.setAnimation(anim);
			imContent.startAnimation(anim);
			
			anim = AnimationUtils.loadAnimation(_context, R.anim.muze_right_in);
			// The start offsets stagger the entrance: the title slides in 400 ms after start and
			// the duration 600 ms after.
			anim.setStartOffset(400);
			txtTitle.setAnimation(anim);
			
			anim = AnimationUtils.loadAnimation(_context, R.anim.muze_left_in);
			anim.setStartOffset(600);
			txtDuration.setAnimation(anim);
			txtDuration.startAnimation(anim);
			
			imContent.setVisibility(View.VISIBLE);
			imOverlay.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
			txtDuration.setVisibility(View.VISIBLE);
		}
        
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  Intent intent = new Intent(_context, MuzePlayerViewActivity.class);			
			  intent.putExtra("videoId", _aContents.get(pos).getVideoID());
			  // NEW_TASK lets startActivity work when _context is not an Activity, such as an
			  // application context.
			  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  _context.startActivity(intent);
          }
       });
        
        // The view is returned as the page key, and isViewFromObject compares it by identity.
        container.addView(itemView);
 
        return itemView;
    }
 
    @Override
    public int getCount() {
        return _aContents.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
 
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
 
}
