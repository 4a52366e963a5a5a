/*
 * Maps numeric brush type ids to the painter's preset brush classes, and falls back to the
 * BrushTypes base class for every id it does not know. getBrush builds a fresh preset through the
 * private create switch, stamps the caller's index on it and initializes it against the GL context
 * when one is given. getPreview uses the same switch without any GL context, only to find a
 * preset's icon. Constructing an instance also swaps the painter's heads into HeadManager. create
 * keeps no state, so every call yields a new, independent brush object.
 */
package com.dalvetec.painter.brushes;

import com.dalvetec.bristle.brushes.BrushTypes;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.HeadManager;
import com.dalvetec.painter.brushes.blenders.Blick;
import com.dalvetec.painter.brushes.blenders.Chamois;
import com.dalvetec.painter.brushes.blenders.Melange;
import com.dalvetec.painter.brushes.blenders.Mizu;
import com.dalvetec.painter.brushes.blenders.Oster;
import com.dalvetec.painter.brushes.blenders.Ross;
import com.dalvetec.painter.brushes.blenders.Shel;
import com.dalvetec.painter.brushes.calligraphy.Atticus;
import com.dalvetec.painter.brushes.calligraphy.Eliot;
import com.dalvetec.painter.brushes.calligraphy.Fitzgerald;
import com.dalvetec.painter.brushes.calligraphy.Hancock;
import com.dalvetec.painter.brushes.calligraphy.Hemingway;
import com.dalvetec.painter.brushes.calligraphy.Sawyer;
import com.dalvetec.painter.brushes.calligraphy.Shakespeare;
import com.dalvetec.painter.brushes.calligraphy.Sylvia;
import com.dalvetec.painter.brushes.chalks.Braxton;
import com.dalvetec.painter.brushes.chalks.Edgar;
import com.dalvetec.painter.brushes.chalks.Hunter;
import com.dalvetec.painter.brushes.charcoals.Julian;
import com.dalvetec.painter.brushes.charcoals.Kurt;
import com.dalvetec.painter.brushes.charcoals.Vine;
import com.dalvetec.painter.brushes.charcoals.Willow;
import com.dalvetec.painter.brushes.experimental.Smoke;
import com.dalvetec.painter.brushes.harmony.Chrome;
import com.dalvetec.painter.brushes.harmony.Circles;
import com.dalvetec.painter.brushes.harmony.Curvy;
import com.dalvetec.painter.brushes.harmony.Grid;
import com.dalvetec.painter.brushes.harmony.LongFur;
import com.dalvetec.painter.brushes.harmony.Ribbon;
import com.dalvetec.painter.brushes.harmony.Shaded;
import com.dalvetec.painter.brushes.harmony.ShortFur;
import com.dalvetec.painter.brushes.harmony.Sketchy;
import com.dalvetec.painter.brushes.harmony.Squares;
import com.dalvetec.painter.brushes.harmony.Stringy;
import com.dalvetec.painter.brushes.markers.Berol;
import com.dalvetec.painter.brushes.markers.Celine;
import com.dalvetec.painter.brushes.markers.Noir;
import com.dalvetec.painter.brushes.markers.Stella;
import com.dalvetec.painter.brushes.misc.Cirrus;
import com.dalvetec.painter.brushes.misc.Crosslines;
import com.dalvetec.painter.brushes.misc.Felix;
import com.dalvetec.painter.brushes.misc.Fibers;
import com.dalvetec.painter.brushes.misc.Gunny;
import com.dalvetec.painter.brushes.misc.Lines;
import com.dalvetec.painter.brushes.misc.Mario;
import com.dalvetec.painter.brushes.misc.Ocelo;
import com.dalvetec.painter.brushes.misc.Pixelated;
import com.dalvetec.painter.brushes.misc.Shufa;
import com.dalvetec.painter.brushes.paintbrushes.Angelo;
import com.dalvetec.painter.brushes.paintbrushes.Pablo;
import com.dalvetec.painter.brushes.paintbrushes.Pollock;
import com.dalvetec.painter.brushes.paintbrushes.Remy;
import com.dalvetec.painter.brushes.paintbrushes.Renoir;
import com.dalvetec.painter.brushes.paintbrushes.Vermeer;
import com.dalvetec.painter.brushes.paintbrushes.Vince;
import com.dalvetec.painter.brushes.particles.Chalk;
import com.dalvetec.painter.brushes.particles.GraphicPen;
import com.dalvetec.painter.brushes.particles.Sprayer;
import com.dalvetec.painter.brushes.particles.fractal.Grass;
import com.dalvetec.painter.brushes.particles.fractal.HairyBrush;
import com.dalvetec.painter.brushes.pencils.Adel;
import com.dalvetec.painter.brushes.pencils.Blackwell;
import com.dalvetec.painter.brushes.pencils.Castell;
import com.dalvetec.painter.brushes.pencils.Escher;
import com.dalvetec.painter.brushes.pencils.Gilbert;
import com.dalvetec.painter.brushes.pencils.Halden;
import com.dalvetec.painter.brushes.pencils.Marquise;
import com.dalvetec.painter.brushes.pencils.Thoreau;
import com.dalvetec.painter.brushes.pens.Chanel;
import com.dalvetec.painter.brushes.pens.Eisley;
import com.dalvetec.painter.brushes.pens.Elle;
import com.dalvetec.painter.brushes.pens.Pixie;
import com.dalvetec.painter.brushes.pens.Svetlana;
import com.dalvetec.painter.brushes.pixel.PixelCircleAnd;
import com.dalvetec.painter.brushes.pixel.PixelCircleFull;
import com.dalvetec.painter.brushes.pixel.PixelCircleLines;
import com.dalvetec.painter.brushes.pixel.PixelCircleNor;
import com.dalvetec.painter.brushes.pixel.PixelCircleOr;
import com.dalvetec.painter.brushes.pixel.PixelCircleRandom;
import com.dalvetec.painter.brushes.pixel.PixelSquareAnd;
import com.dalvetec.painter.brushes.pixel.PixelSquareFull;
import com.dalvetec.painter.brushes.pixel.PixelSquareLines;
import com.dalvetec.painter.brushes.pixel.PixelSquareNor;
import com.dalvetec.painter.brushes.pixel.PixelSquareOr;
import com.dalvetec.painter.brushes.pixel.PixelSquareRandom;
import com.dalvetec.painter.brushes.sprayers.Banksy;
import com.dalvetec.painter.brushes.sprayers.Dexter;
import com.dalvetec.painter.brushes.sprayers.Faile;
import com.dalvetec.painter.brushes.sprayers.Inkie;
import com.dalvetec.painter.brushes.sprayers.Kilroy;
import com.dalvetec.painter.brushes.sprayers.Mirando;
import com.dalvetec.painter.brushes.sprayers.Thierry;
import com.dalvetec.painter.brushes.vector.Alexis;
import com.dalvetec.painter.brushes.vector.Beatrix;
import com.dalvetec.painter.brushes.vector.Jeanette;
import com.dalvetec.painter.brushes.watercolor.Blake;
import com.dalvetec.painter.brushes.watercolor.Brandt;
import com.dalvetec.painter.brushes.watercolor.Hopper;
import com.dalvetec.painter.brushes.watercolor.Lorrain;
import com.dalvetec.painter.brushes.watercolor.Marin;
import com.dalvetec.painter.brushes.watercolor.Monet;
import com.dalvetec.painter.brushes.watercolor.Turner;
import com.dalvetec.painter.brushes.watercolor.Winslow;

import javax.microedition.khronos.opengles.GL10;

/**
 * The brush types of the painter: each preset by the id it saves and is looked up under. Custom,
 * created and unknown ids are left to BrushTypes.
 */
public class PainterBrushTypes extends BrushTypes {

	/**
	 * The presets name their heads by the painter's head ids, so the painter's heads come with
	 * its brush types.
	 */
	public PainterBrushTypes() {
		// HeadManager.heads is a static field, so building any PainterBrushTypes replaces the
		// heads seen by all code that reads it, not just this instance; a second instance assigns
		// a new PainterHeads over the first.
		HeadManager.heads = new PainterHeads();
	}

	@Override
	public GLBrush getBrush(GL10 gl, int type, int index) {
		// create returns a new object on each call, so two getBrush calls with the same type never
		// share a brush or its settings.
		GLBrush brush = create(type);
		// A null from create means the id has no case in the switch, for example type 104, 0 or
		// any id outside the table; those go to BrushTypes.getBrush with the same gl and index, so
		// ids listed here take precedence over the base class and all others keep its behaviour.
		if(brush == null) return super.getBrush(gl, type, index);
		// The index is set before init is called, so init can already read it; for example
		// getBrush(gl, 1300, 4) yields a Turner with index 4, initialized on gl.
		brush.index = index;
		// As in BrushTypes, a brush built without a GL context is returned without init.
		if(gl != null) {
			brush.init(gl);
		}
		return brush;
	}

	/**
	 * The drawable that stands for a preset: the icon of its kind (pencil, pen, sprayer, ...), or -1
	 * for an id that is no preset.
	 */
	public static int getPreview(int brushId) {
		// Builds a throwaway preset with no index, and init is never called here, so this path
		// needs no GL context.
		GLBrush brush = create(brushId);
		// -1 covers every id outside the switch, including ids that BrushTypes.getBrush could
		// still build; for example getPreview(0) returns -1 because there is no case 0.
		if(brush == null) return -1;
		brush.loadDefaultSettings();
		// iconId is read only after loadDefaultSettings has run on the new brush; reading it
		// before that call would see only what the constructor left in the field.
		return HeadManager.getIconResourceId(brush.iconId);
	}

	/**
	 * Single table from stored id to preset class, and changing a case number changes which class
	 * an existing id resolves to. Ids mostly come in blocks that follow the imported packages (100
	 * to 109 are pencils, 1300 to 1307 watercolor), but classes from one package can sit in
	 * another block, as 357 is Chalk from particles among the charcoal and chalk ids. The blocks
	 * also have gaps: 103, 104, 303, 304, 457, 504 and 509 have no case and return null.
	 */
	private static GLBrush create(int id) {
		switch(id) {
			case 100: return new Castell();
			case 101: return new Thoreau();
			case 102: return new Blackwell();
			case 105: return new Gilbert();
			case 106: return new Escher();
			case 107: return new Halden();
			case 108: return new Marquise();
			case 109: return new Adel();
			case 201: return new Vince();
			case 202: return new Pollock();
			case 203: return new Pablo();
			case 204: return new Remy();
			case 205: return new Vermeer();
			case 206: return new Angelo();
			case 207: return new Renoir();
			case 300: return new Chanel();
			case 301: return new Eisley();
			case 302: return new Elle();
			case 305: return new Noir();
			case 306: return new Berol();
			case 307: return new Stella();
			case 308: return new Celine();
			case 309: return new Svetlana();
			case 310: return new Alexis();
			case 311: return new Jeanette();
			case 312: return new Beatrix();
			case 313: return new Pixie();
			case 350: return new Julian();
			case 351: return new Kurt();
			case 352: return new Vine();
			case 353: return new Willow();
			case 354: return new Hunter();
			case 355: return new Edgar();
			case 356: return new Braxton();
			case 357: return new Chalk();
			case 401: return new Sylvia();
			case 402: return new Hancock();
			case 403: return new Hemingway();
			case 404: return new Fitzgerald();
			case 405: return new Sawyer();
			case 406: return new Atticus();
			case 407: return new Eliot();
			case 408: return new Shakespeare();
			case 450: return new Mirando();
			case 451: return new Banksy();
			case 452: return new Kilroy();
			case 453: return new Faile();
			case 454: return new Inkie();
			case 455: return new Sprayer();
			case 456: return new Dexter();
			case 458: return new Thierry();
			case 501: return new Gunny();
			case 502: return new Cirrus();
			case 503: return new Fibers();
			case 505: return new Pixelated();
			case 506: return new Felix();
			case 507: return new Ocelo();
			case 508: return new Mario();
			case 510: return new GraphicPen();
			case 511: return new Shufa();
			case 512: return new Lines();
			case 513: return new Crosslines();
			case 900: return new PixelCircleFull();
			case 901: return new PixelCircleAnd();
			case 902: return new PixelCircleOr();
			case 903: return new PixelCircleNor();
			case 904: return new PixelCircleLines();
			case 905: return new PixelCircleRandom();
			case 906: return new PixelSquareFull();
			case 907: return new PixelSquareAnd();
			case 908: return new PixelSquareOr();
			case 909: return new PixelSquareNor();
			case 910: return new PixelSquareLines();
			case 911: return new PixelSquareRandom();
			case 1000: return new Circles();
			case 1001: return new Curvy();
			case 1002: return new Grid();
			case 1003: return new LongFur();
			case 1004: return new Ribbon();
			case 1005: return new Shaded();
			case 1006: return new ShortFur();
			case 1007: return new Sketchy();
			case 1008: return new Squares();
			case 1009: return new Stringy();
			case 1010: return new Chrome();
			case 1100: return new Oster();
			case 1101: return new Melange();
			case 1102: return new Ross();
			case 1103: return new Blick();
			case 1104: return new Chamois();
			case 1105: return new Mizu();
			case 1106: return new Shel();
			case 1300: return new Turner();
			case 1301: return new Monet();
			case 1302: return new Winslow();
			case 1303: return new Marin();
			case 1304: return new Brandt();
			case 1305: return new Blake();
			case 1306: return new Lorrain();
			case 1307: return new Hopper();
			case 1500: return new Smoke();
			case 1501: return new HairyBrush();
			case 1502: return new Grass();
			// default is the only path that returns null, and getBrush and getPreview each treat
			// that null as an id that is no preset.
			default: return null;
		}
	}
}
