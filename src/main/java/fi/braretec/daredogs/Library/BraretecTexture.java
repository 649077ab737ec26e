/*
 * Loads an image as a GPU texture in one of two ways: a normal image file, padded to power-of-two
 * sides when needed, or a CIM pixmap file whose size is given up front. Loading stores the texture
 * and sets its filters; disposeAsset and suspend both release it and report whether one existed. A
 * kept CIM pixmap lets a later load rebuild the texture without reading the file again.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fi.braretec.daredogs.Settings;

public class BraretecTexture extends BraretecAsset {

    private Pixmap pmData;
    public Texture texture;
    public final String name;
    public final FileHandle fh;
    public final boolean CIMFormat;
    /**
     * Set only by the CIM constructor; the image-file path reads its size into local variables of
     * the same names.
     */
    private int width;
    private int height;

    public BraretecTexture(String name, String path, boolean internal) {

        if (internal) {
            fh = Gdx.files.internal(path);
        } else {
            fh = Gdx.files.absolute(path);
        }

        this.name = name;
        this.CIMFormat = false;

    }

    public BraretecTexture(String name, FileHandle path, int w, int h) {
        this.name = name;
        this.fh = path;
        this.CIMFormat = true;
        width = w;
        height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getheight() {
        return height;
    }

    public Pixmap getPixmap() {
        return pmData;
    }

    public void disposePixmapData() {
        if (pmData != null) {
            pmData.dispose();
            pmData = null;
        }
    }

    @Override
    protected boolean loadAsset() {
        boolean loaded = true;
        if (!CIMFormat) {
            Pixmap pixmap = new Pixmap(fh);

            int newHeight = pixmap.getHeight();
            int newWidth = pixmap.getWidth();

            int width = pixmap.getWidth();
            int height = pixmap.getHeight();
            boolean makeNew = false;

            //pad non power-of-two images up to the next power of two
            if (!MathUtils.isPowerOfTwo(height)) {
                newHeight = MathUtils.nextPowerOfTwo(height);
                makeNew = true;
            }

            if (!MathUtils.isPowerOfTwo(width)) {
                // For a 300 by 128 image only this branch runs, raising the width to 512 while the
                // height stays 128.
                newWidth = MathUtils.nextPowerOfTwo(width);
                makeNew = true;
            }

            if (makeNew) {
                Pixmap newImage = new Pixmap(newWidth, newHeight, Pixmap.Format.RGBA8888);
                // With blending off, source pixels are copied as they are, alpha included; the
                // mode is static, so it stays set for later pixmap drawing.
                Pixmap.setBlending(Pixmap.Blending.None);
                // Places the image at the top-left corner of the padded area, so original pixel
                // coordinates still hold. In the 300 by 128 example it covers columns 0 to 299.
                newImage.drawPixmap(pixmap, 0, 0);

                this.texture = new Texture(newImage);
                // The texture has been uploaded from the padded pixmap, so both pixmaps can be
                // disposed right away.
                newImage.dispose();
            } else {
                this.texture = new Texture(pixmap);
            }

            pixmap.dispose();
        } else {

            // An existing pixmap is reused, so after suspend a reload skips the file read unless
            // the pixmap was dropped.
            if (pmData == null) {
                
                try {
                    pmData = PixmapIO.readCIM(fh);
                } catch (GdxRuntimeException e) {
                    // On a read failure the missing name is recorded with a .cim suffix and the
                    // library flag is set; the texture stays null, so loading reports false.
                    System.out.println("could not load file:" + fh.path());
                    LibraryVerifier.addFileMissing(name + ".cim");
                    BraretecAssetLibrary.fileMissing = true;
                }
            }
            if (pmData != null) {
                this.texture = new Texture(pmData);
            }
        }
        if (texture != null) {
            // Minification is linear and magnification is nearest.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Nearest);
            // With this setting on, the CIM pixmap is freed once uploaded, and a later load must
            // read the file again.
            if (Settings.disposeTexturePixmapsOnLoad && pmData != null) {
                pmData.dispose();
                pmData = null;
            }
        } else {
            loaded = false;
        }
        return loaded;
    }

    @Override
    protected boolean disposeAsset() {
        boolean disposed;
        if (texture != null) {
            disposed = true;
            texture.dispose();
            texture = null;
        } else {
            disposed = false;
        }
        return disposed;
    }

    @Override
    public boolean suspend() {
        return disposeAsset();
    }

    @Override
    public void resume() {
    }
}
