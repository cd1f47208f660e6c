package com.galdetia.swf;

import com.anotherbigidea.flash.movie.Image;
import com.anotherbigidea.flash.movie.Shape;
import com.anotherbigidea.flash.movie.Transform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class SFImageUtil {

	// SWF measures in twips, 20 to the pixel; a bitmap fill's matrix is in twips
	private static final double TWIPS = 20;

	/**
	 * Reads the image, stores its width and height in size[0] and size[1],
	 * re-encodes it as JPEG at quality (0 to 1) and returns a rectangle
	 * (0,0)-(width,height) filled with it, one image pixel to one movie pixel.
	 */
	public static Shape shapeForImage(InputStream jpegIn, int[] size, float quality) throws IOException {
		BufferedImage img = ImageIO.read(jpegIn);
		if (img == null) {
			throw new IOException("not an image");
		}
		int width = img.getWidth();
		int height = img.getHeight();
		size[0] = width;
		size[1] = height;

		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		ByteArrayOutputStream jpegOut = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(jpegOut);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(img, null, null), param);
		ios.close();
		writer.dispose();

		Shape shape = new Shape();
		shape.defineFillStyle(new Image.JPEG(jpegOut.toByteArray()), new Transform(TWIPS, TWIPS, 0, 0), true);
		shape.setRightFillStyle(1);
		shape.move(0, 0);
		shape.line(width, 0);
		shape.line(width, height);
		shape.line(0, height);
		shape.line(0, 0);
		return shape;
	}
}
