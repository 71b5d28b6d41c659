package com.meltara.component;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * JarSearchingHTMLEditorKit resolves image sources as resources on the classpath
 * (for example inside the jar) instead of against the document base URL.
 * 
 */
public class JarSearchingHTMLEditorKit extends javax.swing.text.html.HTMLEditorKit
{

	private static final ViewFactory viewFactory = new JarSearchingHTMLViewFactory();

	/**
	 * A plain HTMLEditorKit factory builds every view. It is shared by all instances of this kit.
	 */
	private static final ViewFactory defaultViewFactory = new javax.swing.text.html.HTMLEditorKit().getViewFactory();

	@Override
	public ViewFactory getViewFactory()
	{
		return viewFactory;
	}

	/**
	 * Creates View objects that create HTML views that load images from the classpath.
	 */	
	public static class JarSearchingHTMLViewFactory implements ViewFactory
	{
		public View create( Element element )
		{
			// The default view is built first so that image elements can be recognized and
			// replaced.
			View view = defaultViewFactory.create( element );

			if ( view instanceof javax.swing.text.html.ImageView )
			{
				view = new JarSearchingImageView( element );
			}

			return view;
		}
	}
}
