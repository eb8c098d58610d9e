// Stand-in for the report engine SDK (not served by any registry): the ChartTextOptions class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ChartTextOptions extends ModelObject implements IChartTextOptions
{
	private String title;
	private String subtitle;
	private String footnote;
	private String groupTitle;
	private String dataTitle;
	private String seriesTitle;
	private IFontColor titleFont = new FontColor();
	private IFontColor subtitleFont = new FontColor();
	private IFontColor footnoteFont = new FontColor();
	private IFontColor groupTitleFont = new FontColor();
	private IFontColor dataTitleFont = new FontColor();
	private IFontColor seriesTitleFont = new FontColor();
	private IFontColor groupLabelFont = new FontColor();
	private IFontColor dataLabelFont = new FontColor();
	private IFontColor legendFont = new FontColor();

	public ChartTextOptions()
	{
		// a new chart's titles and labels show in the engine's default font, as FieldObject's do
		for (IFontColor font : new IFontColor[] { titleFont, subtitleFont, footnoteFont, groupTitleFont, dataTitleFont, seriesTitleFont,
				groupLabelFont, dataLabelFont, legendFont })
		{
			font.getIFont().setName("Arial");
			font.getIFont().setSize(10);
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value)
	{
		this.title = value;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String value)
	{
		this.subtitle = value;
	}

	public String getFootnote()
	{
		return footnote;
	}

	public void setFootnote(String value)
	{
		this.footnote = value;
	}

	public String getGroupTitle()
	{
		return groupTitle;
	}

	public void setGroupTitle(String value)
	{
		this.groupTitle = value;
	}

	public String getDataTitle()
	{
		return dataTitle;
	}

	public void setDataTitle(String value)
	{
		this.dataTitle = value;
	}

	public String getSeriesTitle()
	{
		return seriesTitle;
	}

	public void setSeriesTitle(String value)
	{
		this.seriesTitle = value;
	}

	public IFontColor getTitleFont()
	{
		return titleFont;
	}

	public IFontColor getSubtitleFont()
	{
		return subtitleFont;
	}

	public IFontColor getFootnoteFont()
	{
		return footnoteFont;
	}

	public IFontColor getGroupTitleFont()
	{
		return groupTitleFont;
	}

	public IFontColor getDataTitleFont()
	{
		return dataTitleFont;
	}

	public IFontColor getSeriesTitleFont()
	{
		return seriesTitleFont;
	}

	public IFontColor getGroupLabelFont()
	{
		return groupLabelFont;
	}

	public IFontColor getDataLabelFont()
	{
		return dataLabelFont;
	}

	public IFontColor getLegendFont()
	{
		return legendFont;
	}
}
