/*
 * Turns a list of slide photos and an optional music track into a video by running ffmpeg commands
 * through the inherited transcoding wizard. onStart copies the photos into a numbered working
 * folder on a background thread, then calls downloadAudio on the UI thread. downloadAudio fetches
 * or copies the music and starts either the audio pass or the video pass. transcodingFinished
 * steps through m_state, chaining AUDIO into VIDEO, and after VIDEO copies the result beside the
 * source photos and deletes the working folder.
 */
package com.prisatro.music;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.prisatro.music.util.Constants;
import com.prisatro.music.util.FileOperations;
import com.prisatro.music.util.SystemUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class ProcessVideoActivity extends BaseWizard {
	private final static String TAG = ProcessVideoActivity.class.getSimpleName();
	/**
	 * First slide number and also the minimum frame count; slides start at slide_10, matching
	 * -start_number 10 and the %2d input pattern of the video commands.
	 */
	private final static int android_magic = 10;
	private final static String SlidePrefix = "slide_";
	private final static String AudioFile = "audio";
	private final static String AudioOutputName = "audio.mp3";
	
	private enum State {INIT, AUDIO, VIDEO, DONE, ERROR};
	private State m_state = State.INIT;
	private String DIR = "/sdcard/videokit/";
	/**
	 * Arguments: start seconds, duration seconds, source file, fade-out start (duration minus 3)
	 * and output folder, giving a 3 s fade in and a 3 s fade out ending at the cut.
	 */
	private final String AudioCmd = "ffmpeg -y -ss %f -t %f -i %s -ar 44100 -ac 2 -ab 64k -af afade=t=in:ss=0:d=3,afade=t=out:st=%f:d=3 %s/" + AudioOutputName;
	/**
	 * %%2d survives String.format as %2d for ffmpeg; -framerate 1/seconds shows each png for that
	 * many seconds. Arguments: seconds per slide, slide folder, audio folder, output folder.
	 */
	private final String VideoCmd = "ffmpeg -y -framerate 1/%f -start_number 10 -i %s/" + SlidePrefix + "%%2d.png -i %s/" + AudioOutputName + " -c:v libx264 -pix_fmt yuv420p -c:a aac -strict experimental %s/" + Constants.VideoFileName;
	private final String VideoCmdWOAudio = "ffmpeg -y -framerate 1/%f -start_number 10 -i %s/" + SlidePrefix + "%%2d.png -c:v libx264 -pix_fmt yuv420p %s" + File.separator + Constants.VideoFileName;
	
    private String m_sourceDir = "";
    private String m_slideId = "";
    private List<String> m_photos = null;
    private String m_audio = "";
    private int m_repeat = 0;
    private long m_start = 0;
    /**
     * Milliseconds each frame stays on screen; divided by m_magicRate when slides are duplicated,
     * so the total length stays the same.
     */
    private long m_perSlide = 3000;
    
    /**
     * Copies made of each slide; stays 1 unless fewer than android_magic slides were copied, and
     * it also scales the audio duration.
     */
    private int m_magicRate = 1;
    private ProgressDialog m_dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_video);
		// full path should be /sdcard/videokit/
	    setWorkingFolder(DIR);
	    //copy LicenseAndDemoFiles to SD (only once)
	    copyLicenseAndDemoFilesFromAssetsToSDIfNeeded();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Intent i = getIntent();
		if(i != null) {
			m_photos = i.getStringArrayListExtra(Constants.Extra_Slide_Path);
		}
		if(i == null || m_photos == null || m_photos.size() < 1) {
			Log.w(TAG, "Can't process video without photos");
			finish();
			return;
		}
		
		File p = new File(m_photos.get(0));
		m_sourceDir = p.getParent();
		// Working folder name: the photos' parent folder with whitespace replaced by underscores,
		// so "My Trip" becomes "My_Trip".
		m_slideId = p.getParentFile().getName().replaceAll("\\s", "_");
		m_audio = i.getStringExtra(Constants.Extra_Slide_Audio);
		m_repeat = i.getIntExtra(Constants.Extra_Slide_Repeat, 0);
		m_start = i.getLongExtra(Constants.Extra_Slide_Music_Start, 0);
		m_perSlide = i.getLongExtra(Constants.Extra_Slide_Time_PerSlide, 3000);
		
		File ffolder = new File(m_sourceDir);
		if(!ffolder.exists()) {
			Log.w(TAG, "Can't open slide foolder");
			finish();
			return;
		}
		
		File desFolder = new File(DIR + m_slideId);
		if(!desFolder.exists()) {
			desFolder.mkdirs();
		}
		
		// onStop dismisses and nulls this dialog, which stops the background copy from going on
		// into downloadAudio.
		m_dialog = ProgressDialog.show(this, getString(R.string.create_video), getString(R.string.initialize), true, false);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With repeat 0 exactly android_magic slides are made, cycling through the photos;
				// otherwise the photo list is copied repeat times in order.
				int count = m_repeat * m_photos.size();
				if(m_repeat == 0) {
					count = android_magic;
				}
				int k = android_magic;
				for(int i = 0; i < count; i ++) {
					int j = i % m_photos.size();
					File src = new File(m_photos.get(j));
					if(src.exists()) {
						String des = DIR + File.separator + m_slideId + File.separator + SlidePrefix + (k++) + ".png";
						FileOperations.CopyTo(m_photos.get(j), des);
					}
				}
				// too few slides: duplicate each one so the video has enough frames
				if(count < android_magic) {
					// Ceiling of android_magic / count. Example: repeat 1 with 3 photos gives
					// count 3, m_magicRate 4 and a first index of 10 + 3*4 - 1 = 21.
					m_magicRate = (android_magic / count) + (android_magic % count == 0 ? 0 : 1);
					int index = android_magic + (k - android_magic) * m_magicRate;
					index --;
					// Walks the copied slides from last to first, filling the highest numbers
					// first, so each source is read before lower numbers overwrite it. In the
					// example slide_12 fills 21..18, slide_11 fills 17..14 and slide_10 fills
					// 13..11, giving 12 frames with each photo four times.
					for(int i = k - 1; i >= android_magic; i --) {
						String src = DIR + File.separator + m_slideId + File.separator + SlidePrefix + i +".png";
						for(int j = 0; j < m_magicRate && index > android_magic; j ++, index --) {
							String des = DIR + File.separator + m_slideId + File.separator + SlidePrefix + index + ".png";
							FileOperations.CopyTo(src, des);
						}
					}
					// Integer division; in the example 3000 ms becomes 750 ms per frame, so each
					// photo still shows for 3 s.
					m_perSlide = m_perSlide / m_magicRate;
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(m_dialog != null && m_dialog.isShowing()) {
							m_dialog.setMessage(getString(R.string.download_music));
							downloadAudio();
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(m_dialog != null && m_dialog.isShowing()) {
			m_dialog.dismiss();
			m_dialog = null;
		}
	}
	
	private void downloadAudio() {
		File audioExternalFile = new File(DIR + File.separator + m_slideId + File.separator + AudioFile);
		if(m_audio != null && m_audio.startsWith("http") && !audioExternalFile.exists()) {
			if (!SystemUtil.isNetworkConnected(this)) {
				Log.w(TAG, "Can't download file without active connection!");
				Toast.makeText(this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Downloads into the photo folder and copies into the working folder only
						// on success, so the working audio file is written only from a completed
						// transfer.
						String downFile = m_sourceDir + "/" + Constants.AudioFileName + "_tmp";
						final boolean downloaded = downloadToFile(m_audio, downFile);
						if(downloaded)
							FileOperations.CopyTo(downFile, audioExternalFile.getAbsolutePath());
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(m_dialog != null && m_dialog.isShowing()) {
									m_dialog.dismiss();
									m_dialog = null;
								}
								if(downloaded) {
									processAudio();
								} else {
									Toast.makeText(ProcessVideoActivity.this, R.string.error_failed_process_video, Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						});
					}
				}).start();
			}
		} else {
			if(m_dialog != null && m_dialog.isShowing()) {
				m_dialog.dismiss();
				m_dialog = null;
			}
			
			// With no audio given, the default audio name in the photo folder is used; otherwise
			// m_audio is treated as a local path.
			File audioInternalFile = null;
			if(m_audio == null || m_audio.length() < 1) {
				audioInternalFile = new File(m_sourceDir, Constants.AudioFileName);
			} else {
				audioInternalFile = new File(m_audio);
			}
			File audioOutput = new File(DIR + m_slideId + File.separator + AudioOutputName);

			// An existing working copy is used first; otherwise the local track is copied only
			// while no audio.mp3 exists. When neither applies, the audio pass is skipped and the
			// video is built with audio.mp3 if present, silent if not.
			if(audioExternalFile.exists()) {
				processAudio();
			} else if(!audioOutput.exists() && audioInternalFile.exists()) {
				FileOperations.CopyTo(audioInternalFile.getAbsolutePath(), audioExternalFile.getAbsolutePath());
				processAudio();
			} else {
				String cmd;
				if(audioOutput.exists()) {
					cmd = getVideoCmdWAudio(DIR + m_slideId);
				} else {
					cmd = getVideoCmdNoAudio(DIR + m_slideId);
				}
				
				setCommand(cmd);
				setProgressDialogTitle(getString(R.string.process_video));
				setProgressDialogMessage(getString(R.string.please_wait));
				
				setOutputFilePath(DIR + m_slideId + File.separator + Constants.VideoFileName);
				runTranscoing();
				m_state = State.VIDEO;
			} 
		}
	}
	
	private String getVideoCmdNoAudio(String folder) {
		// Seconds per slide as a float; Locale.US keeps a dot decimal point, such as "1/0.750000",
		// whatever the device locale.
		float fr = m_perSlide * 1.0f / 1000;
		return String.format(Locale.US, VideoCmdWOAudio, fr, folder, folder);
	}
	
	private String getVideoCmdWAudio(String folder) {
		float fr = m_perSlide * 1.0f / 1000;
		return String.format(Locale.US, VideoCmd, fr, folder, folder, folder);
	}
	
	private String getAudioCmd(String folder) {
		float fs = m_start * 1.0f / 1000;
		float fd;
		// With repeat 0 the music is cut at a fixed 30 s; otherwise it matches the slide time.
		// Example: 750 ms * 4 * 1 * 3 photos = 9.0 s, with the fade-out starting at 6.0 s. The 3 s
		// floor keeps the fade-out start from going negative.
		if(m_repeat == 0) {
			fd = 30.0f; // play 30s
		} else {
			fd = m_perSlide * m_magicRate * m_repeat * m_photos.size() * 1.0f / 1000;
			if (fd < 3.0f) fd = 3.0f;			
		}
		String audioSource = folder + File.separator + Constants.AudioFileName;
		return String.format(Locale.US, AudioCmd, fs, fd, audioSource, fd - 3.0f, folder);
	}

	private void processAudio() {
		String cmd = getAudioCmd(DIR + m_slideId);
		m_state = State.AUDIO;
		
		setCommand(cmd);
		setProgressDialogTitle(getString(R.string.process_music));
		setProgressDialogMessage(getString(R.string.please_wait));
		
		setOutputFilePath(DIR + m_slideId + "/" + AudioOutputName);
		runTranscoing();
	}
	
	@Override
	public void transcodingFinished() {
		// The video pass needs audio.mp3 from the audio pass; if it is missing, the activity ends
		// with an error toast.
		if (m_state ==  State.AUDIO) {
			File audioOutput = new File(DIR + m_slideId, AudioOutputName);
			if (audioOutput.exists()) {
				String cmd = getVideoCmdWAudio(DIR + m_slideId);
				
				setCommand(cmd);
				setProgressDialogTitle(getString(R.string.process_video));
				setProgressDialogMessage(getString(R.string.please_wait));
				
				setOutputFilePath(DIR + m_slideId + File.separator + Constants.VideoFileName);
				runTranscoing();
				m_state = State.VIDEO;
			} else {
				Log.e(TAG, "Failed to process music!");
				Toast.makeText(this, R.string.error_failed_process_video, Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (m_state == State.VIDEO) {
			File out = new File(DIR + m_slideId, Constants.VideoFileName);
			// Only a readable, non-empty video is copied beside the source photos with RESULT_OK;
			// otherwise no result is set. The working folder is deleted either way.
			if(out.exists() && out.canRead() && out.length() > 0) {
				FileOperations.CopyTo(out.getAbsolutePath(), m_sourceDir + "/" + Constants.VideoFileName);
				setResult(RESULT_OK);
			} else {
				Toast.makeText(this, R.string.error_failed_process_video, Toast.LENGTH_SHORT).show();
			}
			
			File desFolder = new File(DIR + m_slideId);
			FileOperations.deleteFolder(desFolder);
			finish();
		} else {
			finish();
		}
		
	}
	
	private boolean downloadToFile(String url, String file) {
		if(url != null && file != null && url.length() >= 1 && file.length() >= 1) {
			try {
				URL link = new URL(url);
				URLConnection connection = HttpInstrumentation.openConnection(link.openConnection());
				connection.connect();
	
				InputStream input = new BufferedInputStream(link.openStream());
				OutputStream output = new FileOutputStream(file);
				byte data[] = new byte[4096];
				int count;
				// Copies in 4 KB chunks until read reports no more data. True comes back only
				// after the whole stream is written; a malformed URL or I/O error gives false.
				while ((count = input.read(data)) > 0) {
					output.write(data, 0, count);
				}
	
				output.flush();
				output.close();
				input.close();
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.w(TAG, "Can't download file with empty link or destination name!");
		}
		return false;
	}
}
