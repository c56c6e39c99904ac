/*
 * Looks up the app's resource ids by name at runtime through ResourceUtility, grouped by resource
 * type like the generated R class. instance hands out one shared R2 and rebuilds it once the
 * Context it was built from has been garbage collected; the WeakReference keeps this cache from
 * holding that Context alive. The constructor stores the reference first because each inner
 * class's constructor resolves its ids through getContext() right away, so every id is fixed when
 * R2 is built.
 */
package org.obtebex.android;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.obtebex.android.util.ResourceUtility;

public class R2 {
	
	/**
	 * Synchronized so two threads cannot both see no instance and build two. A later call with a
	 * different but still live Context gets the old instance.
	 */
	public static synchronized R2 instance(Context context){
		if(sharedInstance == null || sharedInstance.getContext() == null){
			sharedInstance = new R2(context);
		}
		return sharedInstance;
	}
	
	private static R2 sharedInstance;
	
	private R2(Context context){
		// Must be assigned before the inner objects are built below, since their constructors call
		// getContext().
		contextRef = new WeakReference<Context>(context);
		
		color = new Color();
		// This is the nested R2.String, not java.lang.String, which is why the nested classes
		// spell out java.lang.String for DEF_TYPE.
		string = new String();
		drawable = new Drawable();
		id = new ID();
		// Layout declares no ids, so this object carries only its type name.
		layout = new Layout();
		array = new Array();
		dimen = new Dimen();
	}
	
	private WeakReference<Context> contextRef;
	
	private Context getContext(){
		// Returns null once the Context has been collected, which makes instance build a new R2.
		return (contextRef != null)? contextRef.get() : null;
	}
	
	public final Color color;
	public final String string;
	public final Drawable drawable;
	public final ID id;
	public final Layout layout;
	public final Array array;
	public final Dimen dimen;

	/**
	 * Like the other groups, each field is looked up by its own name with DEF_TYPE as the resource
	 * type.
	 */
	public class Dimen {
		protected final java.lang.String DEF_TYPE = "dimen";
		public final int normal_height;
		public final int expanded_height;

		public Dimen(){
			this.normal_height = ResourceUtility.instance().getId(getContext(), "normal_height", DEF_TYPE);
			this.expanded_height = ResourceUtility.instance().getId(getContext(), "expanded_height", DEF_TYPE);
		}
	}

	public class Array {
		protected final java.lang.String DEF_TYPE = "array";
		public final int fileEndingAudio;
		public final int fileEndingImage;
		public final int fileEndingPackage;
		public final int fileEndingWebText;
		public final int fileEndingVideo;
		public final int fileEndingDoc;
		public final int fileEndingPdf;
		public final int fileEndingXls;
		public final int fileEndingPP;
		
		public Array() {
			this.fileEndingAudio = ResourceUtility.instance().getId(getContext(), "fileEndingAudio", DEF_TYPE);
			this.fileEndingImage = ResourceUtility.instance().getId(getContext(), "fileEndingImage", DEF_TYPE);
			this.fileEndingPackage = ResourceUtility.instance().getId(getContext(), "fileEndingPackage", DEF_TYPE);
			this.fileEndingWebText = ResourceUtility.instance().getId(getContext(), "fileEndingWebText", DEF_TYPE);
			this.fileEndingVideo = ResourceUtility.instance().getId(getContext(), "fileEndingVideo", DEF_TYPE);
			this.fileEndingDoc = ResourceUtility.instance().getId(getContext(), "fileEndingDoc", DEF_TYPE);
			this.fileEndingPdf = ResourceUtility.instance().getId(getContext(), "fileEndingPdf", DEF_TYPE);
			this.fileEndingXls = ResourceUtility.instance().getId(getContext(), "fileEndingXls", DEF_TYPE);
			this.fileEndingPP = ResourceUtility.instance().getId(getContext(), "fileEndingPP", DEF_TYPE);
		}
	}

	/**
	 * Private and without id fields, unlike the other groups.
	 */
	private class Layout {
		protected final java.lang.String DEF_TYPE = "layout";
	}

	public class ID {
		protected final java.lang.String DEF_TYPE = "id";
		public final int dragger;

		public ID(){
			this.dragger = ResourceUtility.instance().getId(getContext(), "dragger", DEF_TYPE);
		}
	}
	public class Drawable {
		public final int mspowerpoint;
		public final int msexcel;
		public final int msword;
		public final int pdf;
		public final int audio_file;
		public final int folder_file;
		public final int root_file;

		/**
		 * Although declared after some fields, this initializer runs before the constructor body,
		 * so DEF_TYPE is already set when the lookups below use it.
		 */
		protected final java.lang.String DEF_TYPE = "drawable";
		public final int image_file;
		public final int packed_file;
		public final int text_file;
		public final int webtext_file;
		public final int video_file;
		public Drawable(){
			mspowerpoint = ResourceUtility.instance().getId(getContext(), "mspowerpoint", DEF_TYPE);
			msexcel = ResourceUtility.instance().getId(getContext(), "msexcel", DEF_TYPE);
			msword = ResourceUtility.instance().getId(getContext(), "msword", DEF_TYPE);
			pdf = ResourceUtility.instance().getId(getContext(), "pdf", DEF_TYPE);
			audio_file = ResourceUtility.instance().getId(getContext(), "audio_file", DEF_TYPE);
			folder_file = ResourceUtility.instance().getId(getContext(), "folder_file", DEF_TYPE);
			root_file = ResourceUtility.instance().getId(getContext(), "root_file", DEF_TYPE);
			image_file = ResourceUtility.instance().getId(getContext(), "image_file", DEF_TYPE);
			packed_file = ResourceUtility.instance().getId(getContext(), "packed_file", DEF_TYPE);
			text_file = ResourceUtility.instance().getId(getContext(), "text_file", DEF_TYPE);
			webtext_file = ResourceUtility.instance().getId(getContext(), "webtext_file", DEF_TYPE);
			video_file = ResourceUtility.instance().getId(getContext(), "video_file", DEF_TYPE);
		}
	}
	/**
	 * Inside R2 this name shadows java.lang.String.
	 */
	public class String {
		protected final java.lang.String DEF_TYPE = "string";
		public final int logging;

		public String(){
			this.logging = ResourceUtility.instance().getId(getContext(), "logging", DEF_TYPE);
		}
	}
	public class Color {
		protected final java.lang.String DEF_TYPE = "color";
		public final int rich_content_selection_color;
		public final int rich_content_link_color;
		public final int dragndrop_background;

		public Color(){
			this.rich_content_selection_color = ResourceUtility.instance().getId(getContext(), "rich_content_selection_color", DEF_TYPE);
			this.rich_content_link_color = ResourceUtility.instance().getId(getContext(), "rich_content_link_color", DEF_TYPE);
			this.dragndrop_background = ResourceUtility.instance().getId(getContext(), "dragndrop_background", DEF_TYPE);
		}
	}

}
