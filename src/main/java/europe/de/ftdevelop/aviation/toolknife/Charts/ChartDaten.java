/*
 * Record for one chart: its download path, file name, display name and the page heading it was
 * listed under.
 */
package europe.de.ftdevelop.aviation.toolknife.Charts;

public class ChartDaten
{
	public String mPfad="";
	public String mFileName="";
	public String mName="";
	public String mTyp="";
}
