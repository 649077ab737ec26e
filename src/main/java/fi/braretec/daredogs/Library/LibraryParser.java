/*
 * Loads the game's asset library from XML files and turns their entries into texture pages,
 * textures, texture regions, animations and cutscenes registered in BraretecAssetLibrary.
 * loadTexturesAndRegions streams parsed elements into a shared queue that a worker Runnable drains
 * on an executor thread, passing each one to process. loadAnimations must come after it: it stops
 * the worker from waiting for new input and polls until the queue is empty. Animations and
 * cutscenes are kept as unparsed XML and built on demand by name, so parseAnimation needs
 * loadAnimations first and parseCutscene needs loadCutscenes first.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.net.FastXMLReader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class LibraryParser {

  /**
   * Root of the animation entries, set by loadAnimations; parseAnimation and getAllAnimationNames
   * read it and fail with a null reference if called before it is set.
   */
  private static FastXMLReader.Element fastUnparsedAnimations;
  private static XmlReader.Element unparsedCutscenes;

  /**
   * Queue shared by the parser callback and the worker thread; every access locks on it, and it is
   * also the monitor used for wait and notify.
   */
  private static final LinkedList<FastXMLReader.Element> list = new LinkedList<FastXMLReader.Element>();
  /**
   * Stays true while the parser may still add elements; the worker only exits once this is false
   * and the queue is empty.
   */
  private static final AtomicBoolean running = new AtomicBoolean(true);
  private static final Runnable listWorker = new Runnable() {
    @Override
    public void run() {
      // Once running is false the worker still drains whatever is left, so no queued element is
      // dropped.
      while(running.get()||list.isEmpty()==false){
        FastXMLReader.Element e = null;
        synchronized (list) {
          if(list.isEmpty()==false){
            e = list.remove();
          }else{
            try {
              // Woken by the notify in the parser callback when an element arrives, or by the
              // polling loop in loadAnimations.
              list.wait();
            } catch (InterruptedException e1) {
              e1.printStackTrace();
            }
          }
        }
        // Processing happens outside the lock so the parser can keep adding elements meanwhile.
        if(e!=null) process(e);
      }
    }
  };

  /**
   * Expects the root's first child to hold the levels and its second child the enemies; each of
   * their children is stored unparsed, and an IOException is only printed.
   */
  public static void loadMain(String source){
    final FileHandle internal = getLibraryFilePath(source);
    XmlReader xml = new XmlReader();
    try {
      XmlReader.Element e = xml.parse(internal);
      XmlReader.Element levels = e.getChild(0);
      int i;
      for(i = 0; i < levels.getChildCount(); i++){
        BraretecAssetLibrary.levels.add(levels.getChild(i));
      }
      XmlReader.Element enemies = e.getChild(1);
      for(i = 0; i < enemies.getChildCount(); i++){
        BraretecAssetLibrary.enemies.add(enemies.getChild(i));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Parses the file, retrying once on IOException; if both attempts fail it prints both traces and
   * returns null.
   */
  private static XmlReader.Element readLibraryFile(FileHandle file){
    XmlReader xml = new XmlReader();
    try {
      return xml.parse(file);
    }catch (IOException e) {
      //retry once before giving up
      try {
        return xml.parse(file);
      } catch (IOException e1) {
        e1.printStackTrace();
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Starts the worker and then parses the file on the calling thread, handing each element to the
   * queue through the callback.
   */
  public static void loadTexturesAndRegions(String source, ExecutorService exec){
    // The queue is cleared and running set to true before the worker starts, so a false left by an
    // earlier loadAnimations does not make the new worker exit at once.
    synchronized (list) {
      list.clear();
    }
    running.set(true);
    final FileHandle fil = getLibraryFilePath(source);
    synchronized (exec) {
      exec.execute(listWorker);
    }
    FastXMLReader fxml = new FastXMLReader();
    fxml.parse(fil.read(), new FastXMLReader.Callback() {
      @Override
      public void ElementParsed(FastXMLReader.Element e) {
        synchronized (list) {
          list.add(e);
          list.notify();
        }
      }
    },
    3);
  }

  /**
   * Elements whose names match none of the branches are ignored.
   */
  private static void process(FastXMLReader.Element e){
    if(e.getName().equals("tp")){
      //its a page
      String name = e.getAttribute("i");
      float w = e.getFloat("w");		//w for width
      float h = e.getFloat("h");		//h for height
      int pageIndex = e.getInt("p");		//p for page
      // Adds the named region to the page at index p and registers a graphic asset pointing at the
      // page's texture.
      BraretecTexturePage page = BraretecAssetLibrary.getPage(pageIndex);
      float x = e.getFloat("x");
      float y = e.getFloat("y");
      page.addRegion(name, x, y, w, h);
      // add graphic asset
      BraretecAssetLibrary.GraphicAsset ga = BraretecAssetLibrary.getNewGraphicAsset();
      ga.texture = page.page;
      ga.paged = true;
      ga.page = page;
      BraretecAssetLibrary.allTexturesIndexed.add(ga);
    }else if(e.getName().equals("t")){
      //its a pageless texture
      String name = e.getAttribute("i");
      float w = e.getFloat("w");				//w for width
      float h = e.getFloat("h");				//h for height
      final FileHandle path = getTextureFilePath(name);
      // Width and height are truncated to int, so "w" 12.7 becomes 12.
      final BraretecTexture t = new BraretecTexture(name, path, (int) w, (int) h);
      BraretecAssetLibrary.textures.add(t);
      // add graphic asset
      BraretecAssetLibrary.GraphicAsset ga = BraretecAssetLibrary.getNewGraphicAsset();
      ga.texture = t;
      BraretecAssetLibrary.allTexturesIndexed.add(ga);
    }else if (e.getName().equals("re")){
      //its a texture region
      BraretecAssetLibrary.textureRegions.add(makeTextureRegion(e));

    }else if(e.getName().equals("a")){
      //its an animation, parsed later from loadAnimations
    }
  }

  /**
   * Sets running to false, then every 100 ms checks whether the queue is empty, notifying each
   * time so a waiting worker rechecks its exit condition.
   */
  public static void loadAnimations(String source){
    final FileHandle file = getLibraryFilePath(source);
    FastXMLReader fxml = new FastXMLReader();
    fastUnparsedAnimations = fxml.parse(file.read());
    fastUnparsedAnimations = fastUnparsedAnimations.getChild(0);
    running.set(false);
    boolean sleep = true;
    //wait until the worker has processed everything queued
    while(sleep){
      synchronized (list) {
        if(list.isEmpty()==false){
          sleep = true;
        }else{
          sleep=false;
        }
        list.notify();
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Matches the name against each entry's "n" attribute and returns null if none matches.
   */
  public static BraretecUnbakedAnimation parseAnimation(String animation){
    for(FastXMLReader.Element a : fastUnparsedAnimations.getChildren()){
      String s = a.getAttribute("n");
      if(s.equals(animation)){
        // The matched entry is removed before building; the method returns right after, so the
        // loop never continues over the changed children.
        fastUnparsedAnimations.remove(a);
        final BraretecUnbakedAnimation animationBuild = makeNewUnbakedAnimation(a);
        return animationBuild;
      }
    }
    return null;
  }

  public static void loadCutscenes(String source){
    FileHandle file = getLibraryFilePath(source);
    XmlReader.Element e = readLibraryFile(file);
    // Only the root's first child is kept; parseCutscene searches its children by their "name"
    // attribute.
    unparsedCutscenes = e.getChild(0);
  }

  public static BraretecCutscene parseCutscene(String path){
    for(int i = 0; i < unparsedCutscenes.getChildCount(); i++){
      if(unparsedCutscenes.getChild(i).getAttribute("name").equals(path)){
        return makeNewCutscene(unparsedCutscenes.getChild(i));
      }
    }
    return null;
  }

  /**
   * Uses the local copy when LibraryVerifier reports one, under the local storage path or the
   * working directory if that path is empty; otherwise, for example, "dog" resolves to the
   * internal file "library/dog.cim".
   */
  public static FileHandle getTextureFilePath(String name){
    FileHandle fh;
    String ret;
    if(LibraryVerifier.fileIsLocal(name+".cim")){
      String p = Gdx.files.getLocalStoragePath();
      if(p.equals("")){
        p = System.getProperty("user.dir");
      }
      ret = p + "/" + name + ".cim";
      fh = Gdx.files.absolute(ret);
    }else{
      ret = "library/" + name + ".cim";
      fh = Gdx.files.internal(ret);
    }
    return fh;
  }
  /**
   * Same lookup as getTextureFilePath but with the name used as given, without the ".cim" suffix.
   */
  public static FileHandle getLibraryFilePath(String name){
    FileHandle fh;
    if(LibraryVerifier.fileIsLocal(name)){
      String p = Gdx.files.getLocalStoragePath();
      if(p.equals("")){
        p = System.getProperty("user.dir");
      }
      String ret = p + "/" + name;
      fh = Gdx.files.absolute(ret);
    }else{
      String ret = "library/" + name;
      fh = Gdx.files.internal(ret);
    }
    return fh;
  }

  /**
   * Attributes left out keep their defaults: empty strings for names and zero for x, y, w and h.
   */
  private static BraretecTextureRegion makeTextureRegion(FastXMLReader.Element xml){
    String name = "";
    String textureName = "";
    float x = 0, y = 0, w = 0, h = 0;
    for(FastXMLReader.Attribute attr : xml.getAttributes()){
      if(attr.getName().equals("n")){
        name = attr.getValue();
      }else if(attr.getName().equals("t")){
        textureName = attr.getValue();
      }else if(attr.getName().equals("x")){
        x = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("y")){
        y = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("w")){
        w = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("h")){
        h = Float.parseFloat(attr.getValue());
      }
    }
    // The raw x and y are passed on as an extra offset only when either is non-zero, which picks
    // the longer constructor.
    boolean containsOffset = false;
    if(x!=0||y!=0){
      containsOffset=true;
    }
    int xpos = (int) x;
    int ypos = (int) y;
    // For a paged texture the coordinates are shifted by the page rectangle, so x 3 and y 0 with a
    // page corner at (100, 50) give xpos 103 and ypos 50.
    if(BraretecAssetLibrary.isTexturePaged(textureName)){
      Rectangle paged = BraretecAssetLibrary.getRectangle(textureName);
      xpos += paged.lowerLeft.x;
      ypos += paged.lowerLeft.y;
    }
    return containsOffset ?
        new BraretecTextureRegion(name, //texture region name
            BraretecAssetLibrary.getTexture(textureName), //texture name, should be within textures
            textureName,
            xpos, ypos, (int) w, (int) h, x, y) :
              new BraretecTextureRegion(name, //texture region name
                  BraretecAssetLibrary.getTexture(textureName), //texture name, should be within textures
                  textureName,
                  xpos, ypos, (int) w, (int) h);
  }

  /**
   * Each child of the animation XML becomes one Frame, whose own children become its elements, and
   * each child's "kf" attribute gives one keyframe value.
   */
  private static BraretecUnbakedAnimation
  makeNewUnbakedAnimation(FastXMLReader.Element animxml){
    String name = animxml.getAttribute("n");			//	=name
    float frameduration = animxml.getFloat("d");//	=frameduration
    Array<Frame> animationFrames =
        new Array<Frame>(false, 10, Frame.class);	//	=frames
    Array<Integer> keyframes =
        new Array<Integer>(false, 10, Integer.class);	//one keyframe value per frame
    for(FastXMLReader.Element frames : animxml.getChildren()){
      Array<Frame.element> elements =
          new Array<Frame.element>(false, 10, Frame.element.class); //	=elements
      if(frames.hasChildren()){
        for(FastXMLReader.Element frameelement : frames.getChildren()){
          elements.add(makeNewFrameElement(frameelement));
        }
      }
      // A child without children still yields a Frame, with an empty element array.
      Frame frame = new Frame(elements.toArray());
      animationFrames.add(frame);
      keyframes.add(Integer.parseInt(frames.getAttribute("kf")));
    }
    // Copied into a plain int array for BraretecUnbakedAnimation.
    int[] ints = new int[keyframes.size];
    for(int i = 0; i < keyframes.size; i++){
      ints[i] = keyframes.items[i];
    }
    BraretecUnbakedAnimation anim = new BraretecUnbakedAnimation(animationFrames,
        ints, name, frameduration);
    return anim;
  }

  /**
   * Unset attributes default to position 0, scale 1, rotation 0 and not flipped; "fl" equal to 1
   * makes the element negate its scaleX.
   */
  private static Frame.element
  makeNewFrameElement(FastXMLReader.Element frameelement){
    int id = 0;
    float x = 0, y = 0, scaleX = 1, scaleY = 1, rotation = 0;
    int flipped = 0; //fl for flipped, 1 means flipped
    for(FastXMLReader.Attribute attr : frameelement.getAttributes()){
      if(attr.getName().equals("re")){
        id = Integer.parseInt(attr.getValue());
      }else if(attr.getName().equals("x")){
        x = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("y")){
        y = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("scX")){
        scaleX = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("scY")){
        scaleY = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("ro")){
        rotation = Float.parseFloat(attr.getValue());
      }else if(attr.getName().equals("fl")){
        flipped = Integer.parseInt(attr.getValue());
      }
    }
    // The "re" value is an index into textureRegions, in the order process added "re" entries; a
    // missing attribute selects index 0.
    BraretecTextureRegion region = BraretecAssetLibrary.textureRegions.items[id];

    // element is an inner class and needs an enclosing Frame instance; this throwaway Frame serves
    // only that purpose.
    Frame f = new Frame(null);
    Frame.element fe = f.new element(x, y, rotation, scaleX, scaleY, flipped, region);
    return fe;
  }

  /**
   * The name falls back to the string "null" when there is no "name" attribute, and only the first
   * child is passed to addXML2.
   */
  private static BraretecCutscene makeNewCutscene(XmlReader.Element csxml){
    String name = "null";
    ObjectMap<String, String> attributes = csxml.getAttributes();
    for(ObjectMap.Entry<String, String> entry : attributes.entries()){
      if (entry.key.equals("name")){
        name = entry.value;
      }
    }
    BraretecCutscene cs = new BraretecCutscene(name);
    if(csxml.getChildCount()>0)cs.addXML2(csxml.getChild(0));
    return cs;
  }

  /**
   * Returns the "n" attribute of each animation still in the list, so entries already taken by
   * parseAnimation no longer appear.
   */
  public static LinkedList<String> getAllAnimationNames(){
    LinkedList<String> list = new LinkedList<String>();
    for(FastXMLReader.Element element : fastUnparsedAnimations.getChildren()){
      list.add(element.getAttribute("n"));
    }
    return list;
  }
}
