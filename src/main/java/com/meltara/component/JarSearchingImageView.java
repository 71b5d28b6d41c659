package com.meltara.component;

import javax.swing.text.Element;

/**
 * JarSearchingImageView loads images from jar files in the classpath.
 * 
 */
public class JarSearchingImageView extends javax.swing.text.html.ImageView
{

	private java.awt.Image image = null;

	private java.net.URL imageUrl = null;

	public JarSearchingImageView( Element element )
	{
		super( element );
		
		String imagePath = (String)element.getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.SRC);
		// The src attribute is used as a class-loader resource name, with no leading slash, for
		// example "images/logo.gif".
		imageUrl = imagePath == null ? null : getClass().getClassLoader().getResource( imagePath );
		// Images not found on the classpath fall back to the default lookup
		if ( imageUrl != null )
		{
			image = new javax.swing.ImageIcon( imageUrl ).getImage();
		}
	}

	@Override
	public java.awt.Image getImage()
	{
		java.awt.Image returnImage = image;
		// A null image means no classpath match, so ImageView's normal src loading applies.
		if ( image == null )
		{
			returnImage = super.getImage();
		}
		return returnImage;
	}

	@Override
	public java.net.URL getImageURL()
	{
		// ImageView loads and sizes the image from this URL, so a classpath match is given here.
		return imageUrl != null ? imageUrl : super.getImageURL();
	}

}
