/*
 * A VideoView that passes playback states to a field l, which a(source, config) builds from the
 * play type and an info provider. The constructors register internal completion, error and
 * prepared listeners with the base class, and the public setters only store the app's listeners,
 * which the internal ones call afterwards. Playback overrides pass state names to l.a before
 * delegating, and start runs a 100 ms Timer that derives play/pause changes and buffering by
 * polling. a(source, config) must run before any playback call, because those use l.
 */
package com.alnonia.videotracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alnonia.videotracker.c.e;
import com.alnonia.videotracker.c.f;
import com.alnonia.videotracker.c.g;
import com.alnonia.videotracker.e.d;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GSVideoView extends VideoView 
{
	// play types, set via setPlayType or the "playtype" layout attribute
	public static final String b = "vopl";
	public static final String c = "lvpl";
	public static final String d = "sfpl";
	public static final String e = "adpl";
	
	public static final int a = 100;

	private com.alnonia.videotracker.d.b_2 l = null;
	private MediaPlayer.OnCompletionListener s = null;
	private MediaPlayer.OnErrorListener t = null;
	private MediaPlayer.OnPreparedListener u = null;
	private Context n;

	private Timer o;
	private boolean r;
	private boolean p;
	private long q;
	
	private String m;
	private com.alnonia.videotracker.c.d k;

	/**
	 * Passes stopped to l.a, then forwards to any listener the app set through
	 * setOnCompletionListener.
	 */
	private MediaPlayer.OnCompletionListener v = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) 
		{
			l.a("stopped");

			if (s != null) 
			{
				s.onCompletion(mp);
			}

		}
	};

	/**
	 * Returning false makes the MediaPlayer also invoke the completion listener, so v runs next
	 * and passes stopped as well; the app listener's return value is ignored.
	 */
	private MediaPlayer.OnErrorListener w = new MediaPlayer.OnErrorListener() 
	{
		public boolean onError(MediaPlayer mp, int what, int extra) 
		{

			switch (what) 
			{
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				l.g("MEDIA_ERROR_SERVER_DIED");
				break;
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				l.g("MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			default:
				l.g("MEDIA_ERROR_UNKNOWN");
				break;
			}
			l.a("error_end");
			
			if (t != null)
			{
				t.onError(mp, what, extra);
			}
			return false;
		}
	};

	private MediaPlayer.OnPreparedListener x = new MediaPlayer.OnPreparedListener() 
	{
		public void onPrepared(MediaPlayer mp) 
		{
			// builds default meta data for the play type unless it was set explicitly
			if (k == null) {
			    if (m.equals(GSVideoView.c)) {
			        k = new com.alnonia.videotracker.c.c_2();
                } else if (m.equals(GSVideoView.b)) {
			        // Duration in whole seconds by integer division, e.g. 125,400 ms gives 125.
			        k = new g();
                    ((g) k).a = mp.getDuration() / 1000;
                } else if (m.equals(GSVideoView.d)) {
			        k = new e();
                } else if (m.equals(GSVideoView.e)) {
				    k = new g();
				    ((g) k).a = mp.getDuration() / 1000;
                }
            }
			// Receives whatever meta is set, including one given earlier through setMeta.
			l.a(true, k);
			
			if (u != null) {
				u.onPrepared(mp);
			}
		}
	};

	/**
	 * Info provider for the vopl and adpl types: c gives the current position in seconds (4,250 ms
	 * gives 4.25), a gives -1 and b gives 0.
	 */
	d h = new d() {
		public double c() {
			return getCurrentPosition() / 1000.0;
		}

		public double a() {
			return -1;
		}

		public double b() {
			return 0;
		}
	};

	/**
	 * Info provider for sfpl; every getter returns 0 or null.
	 */
	com.alnonia.videotracker.e.c_2 g = new com.alnonia.videotracker.e.c_2() {
		public double a() {
			return 0;
		}

		public double b() {
			return 0;
		}

		public Date c() {
			return null;
		}
	};

	/**
	 * Info provider for lvpl; both getters return 0.
	 */
	com.alnonia.videotracker.e.b_2 f = new com.alnonia.videotracker.e.b_2() {
		public double a() {
			return 0;
		}

		public double b() {
			return 0;
		}
	};

	private d_2 i = null;
	private f j = null;
	
    public GSVideoView(Context context)
    {
        super(context);
        this.n = context;
        this.m = null;
        // Calling super registers the internal listeners directly, because this class's own
        // setters only store the app's listeners.
        super.setOnCompletionListener(v);
        super.setOnErrorListener(w);
        super.setOnPreparedListener(x);
    }
    
    public GSVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.n = context;
        this.m = null;
        super.setOnCompletionListener(v);
        super.setOnErrorListener(w);
        super.setOnPreparedListener(x);

        // Reads an unqualified playtype attribute from the layout; if it is absent, m stays null
        // until set another way.
        if(attrs.getAttributeValue(null, "playtype") != null)
        {
        	this.m = attrs.getAttributeValue(null, "playtype");
        }
    }
    
    public GSVideoView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        this.n = context;
        this.m = null;
        super.setOnCompletionListener(v);
        super.setOnErrorListener(w);
        super.setOnPreparedListener(x);
        if(attrs.getAttributeValue(null, "playtype") != null)
        {
        	this.m = attrs.getAttributeValue(null, "playtype");
        }
    }
    
    /**
     * A play type other than the four constants is cleared to null. The exception fires when
     * source, config or m is null, so this fails unless a valid type was set beforehand. Example:
     * m = adpl picks h as info, the same as vopl.
     */
    public void a(d_2 source, f config)
    {
    	this.i = source;
    	this.j = config;

		boolean validType = false;
    	if (c.equals(m) || d.equals(m) || e.equals(m) || b.equals(m)) {
    		validType = true;
		}
    	if(!validType) {
    		m = null;
		}

    	com.alnonia.videotracker.e.a_2 info = null;
		if (c.equals(m)) {
			info = f;
		}  else if (b.equals(m)) {
			info = h;
		} else if (d.equals(m)) {
			info = g;
		} else if(e.equals(m)) {
			info = h;
		}

    	if (i == null || ((j != null) & (m != null)) == false)
    	{
    		throw new IllegalArgumentException(new String("Illegal Argument For VideoTracker"));
    	}
    	this.l = com.alnonia.videotracker.d.c_2.a(
    			m,
				source.b(), 
				source.c(),
    			config,
				info,
    			n);
    }
    
    /**
     * Sets the play type, then validates it and builds l just as the two-argument form does.
     */
    public void a(d_2 source, f config, String playType)
    {
    	this.m = playType;
    	a(source, config);
    }
    
    public void setPlayType(String playType) 
    {
    	this.m = playType;
    }
    
    /**
     * Meta set here is used unchanged on prepare; onPrepared builds one from the play type only
     * when none is set.
     */
    public void setMeta(com.alnonia.videotracker.c.d meta) 
    {
    	this.k = meta;
    }

    public void a(String action) 
    {
    	if (l != null) 
    	{
    		l.a(action);
    	}
    	
    }

	@Override
	public void pause() 
	{
		// Passes paused before delegating; the next polling tick sees isPlaying change and passes
		// paused again.
		l.a("paused");
		super.pause();
	}

	@Override
	public void seekTo(int msec) 
	{
		l.a("seeking");
		super.seekTo(msec);
	}

	public void setMediaController(MediaController controller) 
	{
		super.setMediaController(controller);
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) 
	{
		s = listener;
	}
	
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) 
	{
		t  = listener;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) 
	{
		u = listener;
	}
	
	public void setVideoPath(String path) 
	{
		super.setVideoPath(path);
	}
	
	/**
	 * Needs l to exist; setVideoPath also reaches this override, because VideoView.setVideoPath
	 * calls setVideoURI.
	 */
	public void setVideoURI(Uri uri)
	{
		this.l.a();
		l.a("preparing");
		super.setVideoURI(uri);
	}
	
	public void start() 
	{
		l.a("playing");
		super.start();

		// polls the playback state every 100 ms
		if (o != null) {
			o.cancel();
		}
		// A previous timer is cancelled first so only one task ticks; a delay of 0 runs the first
		// check at once on the Timer's background thread.
		o = new Timer();
		TimerTask updateProgress = new TimerTask() {
			public void run() {
				a();
			}
		};
		o.schedule(updateProgress, 0, 100);
	}
	
	// reports play/pause changes and buffering to the tracker
	private void a() {
		// r holds the last observed isPlaying value, so l.a hears playing or paused only when it
		// changes.
		if (r != isPlaying()) {
			r = isPlaying();
			if (r) {
				l.a("playing");
			} else {
				l.a("paused");
			}
		}
		
		// a paused player also holds its position, so only a playing one counts as buffering
		if (r && getCurrentPosition() == q) {
			// Repeats on each 100 ms tick while the position stays put. Example: position 4,000 at
			// two ticks passes buffering and sets p; 4,100 at the next tick stores q and passes
			// playing once.
			l.a("buffering");
			p = true;
		} else {
			q = getCurrentPosition();
			if (p) {
				l.a("playing");
				p = false;
			}
		}
	}
	
	@Override
	public void stopPlayback()
	{
		// The timer is nulled after cancelling so a later start creates a fresh one.
		l.a("stopped");
		if (o != null) {
			o.cancel();
			o = null;
		}
		super.stopPlayback();
	}
	
	/**
	 * Counting overloads fill missing text with "-" and a missing value with 1, e.g. b("click")
	 * forwards l.a("click", "-", "-", 1); the a overloads return l.a's boolean, and the b and c
	 * ones return l.b's int.
	 */
	public boolean a(String category,
							   String description,
							   String keyWord,
							   int value)
	{
		return l.a(category, description, keyWord, value);
	}

	public boolean a(String category,
									  String description)
	{
		return l.a(category, description, "-", 1);
	}

	public boolean a(String category, int value)
	{
		return l.a(category, "-", "-", value);
	}

	public boolean b(String category)
	{
		return l.a(category, "-", "-", 1);
	}

	public int b(String category,
							 String description,
							 String keyWord,
							 int value)
	{
		return l.b(category, description, keyWord, value);
	}

	public int b(String category, int value)
	{
		return l.b(category, "-", "-", value);
	}

	public int c(String category)
	{
		return l.b(category, "-", "-", 1);
	}

	public int b(String category, String description)
	{
		return l.b(category, description, "-", 1);
	}

	public boolean a(int code)
	{
		return l.a(code);
	}

	/**
	 * Returns what l.g gives for keyWord, the same method the error listener calls with its
	 * labels.
	 */
	public Boolean d(String keyWord)
	{
		return l.g(keyWord);
	}

	/**
	 * Stops the polling timer if the view is finalised while it is still scheduled.
	 */
	protected void finalize() throws Throwable 
	{
		if (o != null) {
			o.cancel();
			o = null;
		}

		super.finalize();
	}

}
