package app.coins;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.ViewUtils;
import model.Currency;
import model.Grade;
import model.MaterialShare;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Folder;
import app.model.Label;
import app.model.Row;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for models from internet.
 */
public class InternetAdapter extends AbstractAdapter {

	/**
	 * Class constructor.
	 * @param abstractListActivity1
	 * @param sortAttribute
	 * @param noShowEmptyGroups
	 * @param selectedGroups
	 */
	public InternetAdapter(BasicMenuActivity abstractListActivity1, int sortAttribute, boolean noShowEmptyGroups, List<String> selectedGroups) {
		super(abstractListActivity1, sortAttribute, noShowEmptyGroups, selectedGroups);
	}

	/**
	 * Extract coin lists from worldcoingallery.com pages.
	 * 
	 * @param pageUrl - address of the page, without "http://"
	 * @return coins read from the page
	 */
	public static List<Row> parseCoinList(String pageUrl) throws UnknownHostException, ConnectException {
		String source, srcLow;
		StringBuilder page;
		char[] buffer;
		URL url;
		Row item;
		int i, p1, p2, f, h;
		int cent = 0;
	
		List<Row> coins = new ArrayList<Row>();
		try {
			// read page to local buffer
			buffer = new char[32768];
			url = new URL(address("http://" + pageUrl));
			InputStreamReader in = new InputStreamReader(url.openConnection().getInputStream());
			page = new StringBuilder();
			try {
				while (true) {
					i = in.read(buffer, 0, 32768);
					if (i <= 0)
						break;
					page.append(buffer, 0, i);
				}
			} finally {
				in.close();
			}
			// The lowercase copy is searched with indices that are then used on page.
			srcLow = lowerCaseKeepingIndices(page);
			advanceProgress();
	
			// find list of coins
			p1 = 0;
			Folder group = new Folder(); // iniziamo dalla prima nazione
			while (true) {
				// find start of description
				i = page.indexOf("name='coins[w", p1);
				if (i == -1)
					break;
				item = new Row(group);
				item.count = 1;
	
				p2 = page.indexOf("addlink.php", i);
				// An addlink.php or getlink anchor only counts when it starts within 200
				// characters of the marker; otherwise the description begins right after the first
				// '>' following the marker.
				if (p2 == -1 || p2 >= (i + 200)) {
					p2 = page.indexOf("getlink", i);
					if (p2 == -1 || p2 >= (i + 200))
						p2 = srcLow.indexOf(">", i) + 1;
					else
						p2 = srcLow.indexOf("/a>", i) + 3;
				} else
					p2 = srcLow.indexOf("/a>", i) + 3;
				source = page.substring(p2, srcLow.indexOf("<br>", p2)).trim();
				p1 = source.indexOf("<a href=asw.htm target='_blank'>");
				if (p1 != -1) {
					// Step back one character so the space before the anchor is dropped as well.
					p1--; // consider space
					source = source.substring(0, p1); // removes ASW name
				}
				item.subtitle = source;
	
				// detecting parameters if present
				if (!source.toLowerCase(Locale.US).contains("href")) {
					// description devoid of link
					f = source.indexOf('(');
					h = source.indexOf(' ') + 1;
					String col = source.substring(0, h).trim();
					item.distanceText = col;
					item.code = source;
	
					// Entries without a link are tagged 1, 2, 3 and so on in page order.
					cent++;
					item.tag = "" + cent;
				} else {
					// description with link: the tag comes from the link
					item.tag = source.substring(1, source.indexOf('>'));
					f = source.indexOf('(', source.indexOf("</"));
					h = source.indexOf('>', source.indexOf("</")) + 1;
					String col = source.substring(source.indexOf('>') + 1, source.indexOf("</")).trim();
					item.distanceText = col;
					item.code = col + " " + source.substring(h).trim();
					if (item.code.indexOf('<') != -1)
						item.code = item.code.substring(0, item.code.indexOf('<'));
				}
				if (item.distanceText.startsWith("km"))
					item.distanceText = item.distanceText.substring(2);
	
				// At least four characters must follow '(' so that a year can be read.
				if (f != -1 && source.length() >= (f + 5)) {
					// descrizioneMoneta
					item.label = source.substring(h, f).trim();
					// parametriFaccia
					try {
						// The four characters after '(' hold the first year, e.g. "(1995-2001)"
						// gives 1995.
						item.level = Integer.parseInt(source.substring(f + 1, f + 5));
					} catch (Exception e) {
						ViewUtils.logError("InternetAdapter.recuperaElencoMoneteDaPagina - Error.1 (" + source + ") ", e);
					}
					// parametriRovescio
					try {
						// The second value runs from f + 6 up to ')'. A text like "(1995)" has
						// nothing there, so parsing fails and column takes the value of level.
						item.column = Integer.parseInt(source.substring(f + 6, source.indexOf(')', f))
								.trim());
						// A second value below 100 gets the century of level added to it.
						if (item.column < 100)
							item.column += (item.level / 100) * 100;
					} catch (Exception exc) {
						item.column = item.level;
					}
				} else {
					item.label = source.substring(h).trim();
					p1 = item.label.indexOf('<');
					if (p1 != -1)
						item.label = item.label.substring(0, p1);
				}
	
				// memorize value
				if (item.code.length() > 0)
					coins.add(item);
	
				// see memorized items
				item.flagged = !"".equals(item.tag);
	
				// p1 was reused for the anchor search above, so it must be reset past this marker
				// or the next search could find the same entry again.
				p1 = i + 10;
			}
			advanceProgress();
		} catch (UnknownHostException | ConnectException e) {
			// A missing host or a refused connection is passed up so callers can return -1 for no network; any other error
			// is logged and the coins found so far are returned.
			throw e;
		} catch (Throwable e) {
			ViewUtils.logError("InternetAdapter.recuperaElencoMoneteDaPagina - Error.2 ", e);
		}
	
		return coins;
	}

	/**
	 * Extract coin profiles from Colnect.com pages
	 * 
	 * @param item - Item to fill
	 * @param fields - Fields to analyze
	 */
	@Override
	public void fillItem(Row item, String[] fields) {
		item.label = fields[0];
		item.distanceText = fields[3];
		try {
			item.level = Integer.parseInt(fields[4].substring(0, 4));
		} catch (Exception e) {
			item.level = 0;
		}
		try {
			item.column = Integer.parseInt(fields[5].substring(0, 4));
		} catch (Exception e) {
			item.column = 0;
		}
		// Month and day are kept only for a single date: level is set and either equals column, or
		// column is missing and fields[4] is longer than a year. "1995-03-12" gives major 1995,
		// minor 3 and micro 12.
		if (item.level != 0 && (item.column == item.level || fields[4].length() > 4 && item.column == 0)) {
			item.major = item.level;
			try {
				item.minor = Integer.parseInt(fields[4].substring(5, 7));
			} catch (Exception e) {
				item.minor = 0;
			}
			try {
				item.micro = Integer.parseInt(fields[4].substring(8));
			} catch (Exception e) {
				item.micro = 0;
			}
		} else {
			item.major = 0;
			item.minor = 0;
			item.micro = 0;
		}
		try {
			item.duration = Long.parseLong(fields[6]);
		} catch (Exception e) {
			item.duration = 0;
		}
		item.prefix = fields[7];
		try {
			item.weight = Double.parseDouble(fields[13]);
		} catch (Exception e) {
			item.weight = 0.0;
		}
		Label label = AppGlobals.colnectMapCodec.findItem(1, fields[15]);
		item.index = (label == null ? 0 : label.position);
		item.selected = fields[16].contains("\u2191O\u2193");
		label = AppGlobals.colnectMapCodec.findItem(6, fields[17]);
		item.position = (label == null ? 0 : label.position);
		item.alias = fields[24].toUpperCase(Locale.getDefault());
		item.components = new ArrayList<>();
		item.components.add(new Grade());
		try {
			// add materials whose code appears in the field
			for (String var : AppConfig.materials.keySet()) {
				final Currency moneta = AppConfig.materials.get(var);
				if (moneta != null && fields[19].contains(moneta.code))
					item.primaryItems().add(new MaterialShare(var, 0.0));
			}
		} catch (Exception e) {
			ViewUtils.logError("InternetAdapterAdapter.recuperaDatiColnect - Error", e);
		}
		try {
			item.depth = Double.parseDouble(fields[20]);
		} catch (Exception e) {
			item.depth = 0.0;
		}
		try {
			item.height = Double.parseDouble(fields[21]);
		} catch (Exception e) {
			item.height = 0.0;
		}
		try {
			// Column 26 holds the English text and column 25 is used for any other language.
			item.code = fields["en".equals(this.getLanguage2()) ? 26 : 25];
		} catch (Exception e) {
			item.code = "";
		}
		// With UNITAMISURA set to "1", height is divided by 10.
		if ("1".equals(AppConfig.getConfig("UNITAMISURA")))
			item.height = item.height / 10f;
	}
	
	/**
	 * Download edge and shape lists from Colnect.
	 */
	@Override
	public void finishLoad() {
		AbstractAdapter.cachedNames = readPageList("https://colnect.com/#/coins/edges");
		AbstractAdapter.cachedValues = readPageList("https://colnect.com/#/coins/shapes");
	} // end finishLoad
	
	/**
	 * Download picture of specified item.
	 * 
	 * @param imagePath - Source path from database
	 * @return 1 success, 0 error, -1 no networks
	 */
	@Override
	public int loadPicture(String imagePath) {
		try {
			setMaxProgress(1);
			String pageUrl = AppGlobals.detailRenderer.translateLabel(imagePath);
			// The stored path has no extension, so ".jpg" is appended.
			byte[] ms = ViewUtils.readBytes(new URL(address(pageUrl + ".jpg")).openStream());
			advanceProgress();
			lastBitmap = BitmapFactory.decodeByteArray(ms, 0, ms.length);
			return(1);
		} catch (UnknownHostException | ConnectException e) {
			lastBitmap = null;
			return(-1);
		} catch (Throwable e) {
			lastBitmap = null;
			return(0);
		}
	} // end loadPicture

	/**
	 * Download picture of specified item.
	 * 
	 * @param imagePath - Source path from database
	 * @return the picture bytes
	 * @throws IOException 
	 */
	@Override
	public byte[] downloadPicture(String imagePath) throws IOException {
		String pageUrl = AppGlobals.detailRenderer.translateLabel(imagePath);
		return(ViewUtils.readBytes(new URL(address(pageUrl + ".jpg")).openStream()));
	} // end downloadPicture

	/**
	 * Load an item list from url, ie. name of a nation.
	 * It reads and store detail in AbstractAdapter.
	 * @param pageUrl - Url for coin list
	 * @return done, 1 success, -1 no networks, 0 error
	 */
	@Override
	public int loadItemDetails(String pageUrl) {
		try {
			// Each parseCoinList call advances progress twice; the US page reads extra pages, so
			// more steps are reserved.
			setMaxProgress(2 + (pageUrl.endsWith("/usa.php") ? 14 : 0));
			currentItems = AppGlobals.application.collectionsByKey.get(pageUrl);
			if (currentItems != null) {
				// On a cache hit the same rows are reused, so their marked state and count are
				// cleared first.
				for (Row item : currentItems) {
					item.marked = false;
					item.count = 0;
				}
			} else {
				currentItems = new ArrayList<Row>();
				currentItems.addAll(parseCoinList(pageUrl));
				// special managing
				if (pageUrl.endsWith("/usa.php")) {
					currentItems.addAll(parseCoinList("worldcoingallery.com/countries/st_qtrs.php"));
					currentItems.addAll(parseCoinList("worldcoingallery.com/countries/NP_qtrs.php"));
					currentItems.addAll(parseCoinList("worldcoingallery.com/countries/halves.php"));
					currentItems.addAll(parseCoinList("worldcoingallery.com/countries/newhalves.php"));
					currentItems.addAll(parseCoinList("worldcoingallery.com/countries/pres_dollars.php"));
					currentItems.addAll(parseCoinList("worldcoingallery.com/countries/Tribes.php"));
				} else if (pageUrl.endsWith("/ChinaE0.php")) {
					ArrayList<String[]> pages = new ArrayList<String[]>();
					StringBuilder page;
					char[] buffer;
					URL url;
					int n, p1;
				
					try {
						// read page to local buffer
						buffer = new char[32768];
						url = new URL(address("http://worldcoingallery.com/countries/ChinaE0.php"));
						InputStreamReader in = new InputStreamReader(url.openConnection().getInputStream());
						page = new StringBuilder();
						try {
							while (true) {
								n = in.read(buffer, 0, 32768);
								if (n <= 0)
									break;
								page.append(buffer, 0, n);
							}
						} finally {
							in.close();
						}
						String pageLow = lowerCaseKeepingIndices(page);
			
						// cerco l'elenco delle pagine
						p1 = pageLow.indexOf("<ul>", pageLow.indexOf("<h2>20th century"));
						while (true) {
							// cerco il link successivo
							n = page.indexOf("<a href=", p1);
							if (n == -1)
								break;
							p1 = pageLow.indexOf('>', n);
							String href = page.substring(n + "<a href=".length(), p1);
							// A link starting with ".." ends the list. Moving p1 to two characters
							// before the end makes the next search fail.
							if( ! href.startsWith("..")) {
								String title = page.substring(p1 + 1, pageLow.indexOf("<", p1)).trim();
								pages.add(new String[] {href, title});
							} else 
								p1 = page.length() - 2; // exit loop now
						}
						// read all page found
						setMaxProgress(pages.size() * 2);
						for (String[] page1 : pages)
							currentItems.addAll(parseCoinList("worldcoingallery.com/countries/" + page1[0]));
					} catch (UnknownHostException | ConnectException e) {
						e.printStackTrace();
						throw e;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} // end cina
				// The list is cached only after it is filled, so a load that fails is read again.
				AppGlobals.application.collectionsByKey.put(pageUrl, currentItems);
			} // recuperato il modello
		} catch (UnknownHostException | ConnectException e) {
			return(-1);
		} catch (Throwable e) {
			return(0);
		}
		return(1);
	} // end loadItemDetails

	/**
	 * Load an item countries list.
	 * It reads catalog and store detail in siteCountries.
	 * @return answer, 1 success, -1 no networks, 0 error
	 */
	@Override
	public int loadCountries() {
		try {
			setMaxProgress(2);
			siteCountries = new ArrayList<Folder>(100);
			char[] buffer = new char[32768];
			URL url = new URL(address("http://worldcoingallery.com/index.php"));
			InputStreamReader in = new InputStreamReader(url.openConnection().getInputStream());
			StringBuilder page = new StringBuilder();
			try {
				while (true) {
					int n = in.read(buffer, 0, 32768);
					if (n <= 0)
						break;
					page.append(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			advanceProgress();
			String source = page.substring(page.indexOf(">Choose a country") + ">Choose a country".length(),
					page.indexOf("</SELECT>") + 1);
			int p1 = 0;
			// The empty first folder keeps real countries starting at index 1.
			siteCountries.add(new Folder()); // we start from the first nation
			while (true) {
				p1 = source.indexOf("<OPTION VALUE='", p1);
				if (p1 == -1)
					break;
				int p2 = source.indexOf("'>", p1);
				Folder country = new Folder();
				siteCountries.add(country);
				country.imagePath = source.substring(p1 + "<OPTION VALUE='".length(), p2).trim();
				// Notes take the last path segment, e.g. "countries/usa.php" gives "usa.php".
				country.notes = country.imagePath.substring(country.imagePath.lastIndexOf('/') + 1);
				country.name = source.substring(p2 + 2, source.indexOf("<", p2 + 2)).trim();
				p1 = p1 + 10;
			}
			advanceProgress();
		} catch (UnknownHostException | ConnectException e) {
			return(-1); // no network in this momento
		} catch (Throwable e) {
			return(0);
		}
		return(1);
	} // end loadCountries

	/**
	 * Download images of specified item, and build composite image.
	 * 
	 * @param fields - Input fields, presume one face and one back
	 * @return the composite image
	 */
	@Override
	public Bitmap createBitmap(String[] fields) {
		try {
			byte[] buffer = downloadImage(fields[9]);
			Bitmap face = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			
			advanceProgress();
			buffer = downloadImage(fields[8]);
			Bitmap reverse = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);			
			// The reverse is scaled to the size of the obverse so both halves line up.
			reverse = ViewUtils.scaleBitmap(reverse, face.getWidth(), face.getHeight()); // as obverse
			
			// The composite is twice as wide as the obverse, which goes on the left and the
			// reverse on the right. Any failure returns null.
			Bitmap result = Bitmap.createBitmap(face.getWidth() * 2, face.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas graphic = new Canvas(result);
			graphic.drawBitmap(face, 0, 0, null);
			if (reverse != null) {
				graphic.drawBitmap(reverse, result.getWidth() >> 1, 0, null);
			}
			advanceProgress();
			return(result);
		} catch (Throwable e) {
			return(null);
		}
	} // end createBitmap


	/**
	 * The text lowercased a character at a time, so no character changes length and each index
	 * still fits the original text.
	 */
	private static String lowerCaseKeepingIndices(CharSequence text) {
		char[] low = text.toString().toCharArray();
		for (int k = 0; k < low.length; k++)
			low[k] = Character.toLowerCase(low[k]);
		return new String(low);
	}
}
