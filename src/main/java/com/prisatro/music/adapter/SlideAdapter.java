/*
 * Backs a sticky-header grid of saved slideshows that switches between a detailed one-column list
 * and a compact multi-column grid, following the controller's column count. Rows show the cover,
 * the total running time and, in list mode, share and track details. Covers are decoded from file
 * and kept in the controller's image cache. The single header holds the list/grid toggles, which
 * change the controller's column count, plus a profile name read from preferences at construction
 * and a profile picture read from the controller's file directory. Slides are added at the front
 * with duplicate ids rejected, and removed by id together with their cached cover.
 */
package com.prisatro.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.prisatro.music.R;
import com.prisatro.music.controller.SlideShowController;
import com.prisatro.music.model.SlideObject;
import com.prisatro.music.util.TMImageCache;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlideAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private static final String TAG = SlideAdapter.class.getSimpleName();
    private SlideShowController m_controller = null;
    /**
     * Starts empty so counts and lookups work without a supplied list; a supplied list is kept by
     * reference, not copied.
     */
    private List<SlideObject> m_slides = new ArrayList<SlideObject>();
    private TMImageCache m_cache = null;
    private Bitmap m_profileBmp = null;
    /**
     * Read once in the constructor; an empty name hides the header's profile section.
     */
    private String m_profileName = "";

    public SlideAdapter(SlideShowController controller, List<SlideObject> slides) {
        if (controller != null) {
            m_controller = controller;

            if (null != slides) {
                m_slides = slides;
            }

            m_cache = m_controller.getBitmapCache();

            Activity act = controller.getActivity();
            if (act != null) {

                SharedPreferences preferences = act.getSharedPreferences("TM_Preference", Context.MODE_PRIVATE);

                m_profileName = preferences.getString("pref_profile_name", "");
            }
        }
    }

    @Override
    public int getCount() {
        return m_slides.size();
    }

    @Override
    public SlideObject getItem(int position) {
        return m_slides.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it was built for the current mode. After the column
        // count moves between one and several, the holder's multiColumn no longer matches, and a
        // row of the other layout is inflated.
        if (convertView == null || ((ViewHolder) convertView.getTag()).multiColumn != (m_controller.getSlideGridViewColumn() > 1)) {
            LayoutInflater inflater = (LayoutInflater)m_controller.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder vtag = new ViewHolder();
            if (m_controller.getSlideGridViewColumn() > 1) {
              convertView = inflater.inflate(R.layout.list_item_slide_simple, null);
              vtag.multiColumn = true;
            } else {
              convertView = inflater.inflate(R.layout.list_item_slide, null);
              vtag.multiColumn = false;
            }

            vtag.cover = (ImageView) convertView.findViewById(R.id.cover_image);
            vtag.tvMusicDuration = (TextView) convertView.findViewById(R.id.cover_music_duration);
            vtag.layout = convertView.findViewById(R.id.cover_layout);
            vtag.share = convertView.findViewById(R.id.cover_share);
            vtag.music = convertView.findViewById(R.id.cover_music);
            vtag.tvMusicArtists = (TextView) convertView.findViewById(R.id.cover_music_artists);

            convertView.setTag(vtag);
        }

        ViewHolder tag = (ViewHolder) convertView.getTag();
        final SlideObject slide = getItem(position);
        // Only the first image is the cover, and its file path also serves as the cache key.
        String photo = slide.images == null ? null : slide.images.get(0);
        if (photo != null) {
            BitmapDrawable drawable = m_cache.get(photo);
            // On a cache miss the file is decoded on this thread and stored, so later bindings of
            // the same slide skip the decoding.
            if (drawable == null) {
                Bitmap bmp = BitmapFactoryInstrumentation.decodeFile(photo);
                m_cache.put(photo, bmp);

                tag.cover.setImageBitmap(bmp);
            } else {
                tag.cover.setImageDrawable(drawable);
            }
        }

        tag.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grid cells and list rows open the details through different controller
                // overloads.
                if (m_controller.getSlideGridViewColumn() > 1) {
                    m_controller.showSlideDetails(slide);
                } else {
                    m_controller.showSlideDetails(slide, true);
                }
            }
        });

        //Calculate the total time and set the slide time
        long timePerSlide = slide.getTimePerSlide();

        //get the image count and put the total time
        long slideTime = ( (timePerSlide) * ( slide.images != null ? slide.images.size() : 1 ) );
        // Example: a per-slide time of 5 with 4 images gives 20, while a slide with no image list
        // counts as one image.
        String strDuration = SlideShowController.getFormattedTime(slideTime);

        //set time
        tag.tvMusicDuration.setText(strDuration);

        // Share and track views are set only in the single-column layout; grid cells skip them.
        if (!tag.multiColumn) {

            tag.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_controller.shareSlide(slide);
                }
            });

            if (slide.track_name != null && slide.track_name.length() > 0) {
              tag.music.setVisibility(View.VISIBLE);
              String track = slide.track_name;

              if (slide.track_artist != null && slide.track_artist.length() > 0) {
                  // With track "Song" and artist "Band" the text reads "Song", then the localized
                  // "by" word, then "Band".
                  track += " " + m_controller.getActivity().getString(R.string.by) + " " + slide.track_artist;
              }

              // set track infomation
              tag.tvMusicArtists.setText(track);
            } else {
                tag.music.setVisibility(View.GONE);
            }
       }

        return convertView;
    }

    /**
     * The new slide goes to the front so it appears first. The id comparison ignores case, and
     * existing slides with an empty id never count as duplicates. No change notification is sent
     * here.
     */
    public void addSlide(SlideObject newSlide) {
        if (null == newSlide) {
            return;
        }
        //check for dups
        boolean exists = false;

        //Don't allow dups to be added
        for (SlideObject slide : m_slides) {
            //Found a dup, break out!
            if (slide.getId().length() > 0 && slide.getId().equalsIgnoreCase( newSlide.getId() )) {
                exists = true;
                break;
            }
        }

        //No dups, add to list
        if (!exists) {
            m_slides.add(0, newSlide);
        }
    }

    public List<SlideObject> getAllSlides() {
        return m_slides;
    }

    /**
     * Matches by exact, case-sensitive id and removes only the first match. The cover is still
     * dropped from the cache and the view invalidated when nothing matched.
     */
    public void removeSlide(SlideObject slide) {
        //Slide must be valid
        if (slide != null) {
            //Find slide to be removed
            for (int i=0;i<m_slides.size();i++) {
                SlideObject slideToRemove = m_slides.get(i);
                if(slideToRemove.getId().compareTo(slide.getId())==0) {
                    //We found it, now remove it
                    m_slides.remove(slideToRemove);
                    //Break from for loop
                    break;
                }
            }

            //cleanup the cache
            if (slide.images != null)
                m_cache.remove(slide.images.get(0));
            notifyDataSetInvalidated();
        }
    }

    public void setController(SlideShowController controller) {
        m_controller = controller;
    }

    /**
     * Every position shares header id 0, so one header sits above all slides.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header controls are inflated and wired only once. A recycled header keeps its listeners,
        // which read m_controller when clicked.
        if ((convertView == null) && (m_controller != null) && (m_controller.getActivity() != null)) {
            convertView = m_controller.getActivity().getLayoutInflater().inflate(R.layout.list_header_slide, null);
            final View showlist = convertView.findViewById(R.id.list_slide_show_list);
            final View showgrid = convertView.findViewById(R.id.list_slide_show_grid);

            showlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_controller != null) {
                        showlist.setSelected(true);
                        showgrid.setSelected(false);

                        m_controller.setSlideGridViewColumns(1);
                    }
                }
            });

            // The initial highlight follows the current column count; a count of 0 or less leaves
            // both toggles unselected.
            if (m_controller.getSlideGridViewColumn() > 0) {
                if (m_controller.getSlideGridViewColumn() > 1) {
                    showgrid.setSelected(true);
                    showlist.setSelected(false);
                } else {
                    showlist.setSelected(true);
                    showgrid.setSelected(false);
                }
            }

            showgrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_controller != null) {
                        showgrid.setSelected(true);
                        showlist.setSelected(false);

                        //get resource to find column count
                        int num = m_controller.getActivity().getResources().getInteger(R.integer.gallery_column);
                        // Because the grid width is a resource integer, it can differ by device
                        // configuration.
                        m_controller.setSlideGridViewColumns(num);
                    }
                }
            });
        }

        //Find other components in list header
        View layout = convertView.findViewById(R.id.list_item_slide_header);

        // The profile section is hidden when no profile name was saved.
        if ((null == m_profileName) || (m_profileName.length() < 1)) {

            layout.setVisibility(View.GONE);

        } else {

            ImageView img = (ImageView) convertView.findViewById(R.id.list_item_slide_header_image);
            // The picture is decoded once and kept in m_profileBmp; if the file is missing, it is
            // looked for again on the next header bind.
            if (null == m_profileBmp) {

                File profilePic = new File(m_controller.getFileDir() + File.separator + "tango_profile.png");
                if ((profilePic != null) && (profilePic.exists())) {
                    m_profileBmp = BitmapFactoryInstrumentation.decodeFile(profilePic.getAbsolutePath());
                }
            }

            if (m_profileBmp != null)
                img.setImageBitmap(m_profileBmp);

            TextView tv = (TextView) convertView.findViewById(R.id.list_item_slide_header_name);
            tv.setText(m_profileName);

        }

        return convertView;
    }

    /**
     * multiColumn records which layout the view was inflated from, for the reuse check in getView.
     */
    public class ViewHolder {
        ImageView cover;
        TextView tvMusicDuration;
        TextView tvMusicArtists;
        View share;
        View layout;
        View music;
        boolean multiColumn = true;
    }
}
