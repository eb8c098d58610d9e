// Stand-in for the page server's legacy protocol records (not served by any registry): a prompt of a legacy result.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.sdk.occa.report.reportsource.ParameterShowOnPanelOption;
import java.util.List;

public class PromptInfoRecord {
	private String m_PromptName;
	private String m_PromptString;
	private String m_SubreportName;
	private int m_PromptType;
	private boolean m_PromptToUser;
	private boolean m_IsOptional;
	private boolean m_AllowEditDefaultValues;
	private boolean m_AllowHierarchyValues;
	private boolean m_AllowMultipleValues;
	private boolean m_AllowNullValues;
	private boolean m_KeepLastValueSelected;
	private boolean m_IsDataFoundationParameter;
	private boolean m_IsDataParameter;
	private boolean m_IsDynamic;
	private boolean m_IsInUse;
	private boolean m_IsLinked;
	private boolean m_DiscreteValues;
	private boolean m_RangeValues;
	private boolean m_DisplayValue;
	private String m_EditMask;
	private String m_InitialValuesFunction;
	private String[] m_DirectPrerequisiteParameterNames;
	private String m_LOVInfo;
	private String m_PGURI;
	private String m_MinVal;
	private String m_MaxVal;
	private String[] m_DefaultValues;
	private String[] m_DefaultValuesDesc;
	private List<Object> m_CurrentValues;
	private List<Object> m_InitialValues;
	private ParameterShowOnPanelOption m_ShowOnPanelOption;

	public PromptInfoRecord() {
	}

	public String getPromptName() {
		return m_PromptName;
	}

	public void setPromptName(String i_PromptName) {
		m_PromptName = i_PromptName;
	}

	public String getPromptString() {
		return m_PromptString;
	}

	public void setPromptString(String i_PromptString) {
		m_PromptString = i_PromptString;
	}

	public String getSubreportName() {
		return m_SubreportName;
	}

	public void setSubreportName(String i_SubreportName) {
		m_SubreportName = i_SubreportName;
	}

	public int getPromptType() {
		return m_PromptType;
	}

	public void setPromptType(int i_PromptType) {
		m_PromptType = i_PromptType;
	}

	public boolean getPromptToUser() {
		return m_PromptToUser;
	}

	public void setPromptToUser(boolean i_PromptToUser) {
		m_PromptToUser = i_PromptToUser;
	}

	public boolean getIsOptional() {
		return m_IsOptional;
	}

	public void setIsOptional(boolean i_IsOptional) {
		m_IsOptional = i_IsOptional;
	}

	public boolean getAllowEditDefaultValues() {
		return m_AllowEditDefaultValues;
	}

	public void setAllowEditDefaultValues(boolean i_AllowEditDefaultValues) {
		m_AllowEditDefaultValues = i_AllowEditDefaultValues;
	}

	public boolean getAllowHierarchyValues() {
		return m_AllowHierarchyValues;
	}

	public void setAllowHierarchyValues(boolean i_AllowHierarchyValues) {
		m_AllowHierarchyValues = i_AllowHierarchyValues;
	}

	public boolean getAllowMultipleValues() {
		return m_AllowMultipleValues;
	}

	public void setAllowMultipleValues(boolean i_AllowMultipleValues) {
		m_AllowMultipleValues = i_AllowMultipleValues;
	}

	public boolean getAllowNullValues() {
		return m_AllowNullValues;
	}

	public void setAllowNullValues(boolean i_AllowNullValues) {
		m_AllowNullValues = i_AllowNullValues;
	}

	public boolean getKeepLastValueSelected() {
		return m_KeepLastValueSelected;
	}

	public void setKeepLastValueSelected(boolean i_KeepLastValueSelected) {
		m_KeepLastValueSelected = i_KeepLastValueSelected;
	}

	public boolean getIsDataFoundationParameter() {
		return m_IsDataFoundationParameter;
	}

	public void setIsDataFoundationParameter(boolean i_IsDataFoundationParameter) {
		m_IsDataFoundationParameter = i_IsDataFoundationParameter;
	}

	public boolean getIsDataParameter() {
		return m_IsDataParameter;
	}

	public void setIsDataParameter(boolean i_IsDataParameter) {
		m_IsDataParameter = i_IsDataParameter;
	}

	public boolean getIsDynamic() {
		return m_IsDynamic;
	}

	public void setIsDynamic(boolean i_IsDynamic) {
		m_IsDynamic = i_IsDynamic;
	}

	public boolean getIsInUse() {
		return m_IsInUse;
	}

	public void setIsInUse(boolean i_IsInUse) {
		m_IsInUse = i_IsInUse;
	}

	public boolean getIsLinked() {
		return m_IsLinked;
	}

	public void setIsLinked(boolean i_IsLinked) {
		m_IsLinked = i_IsLinked;
	}

	public boolean getDiscreteValues() {
		return m_DiscreteValues;
	}

	public void setDiscreteValues(boolean i_DiscreteValues) {
		m_DiscreteValues = i_DiscreteValues;
	}

	public boolean getRangeValues() {
		return m_RangeValues;
	}

	public void setRangeValues(boolean i_RangeValues) {
		m_RangeValues = i_RangeValues;
	}

	public boolean getDisplayValue() {
		return m_DisplayValue;
	}

	public void setDisplayValue(boolean i_DisplayValue) {
		m_DisplayValue = i_DisplayValue;
	}

	public String getEditMask() {
		return m_EditMask;
	}

	public void setEditMask(String i_EditMask) {
		m_EditMask = i_EditMask;
	}

	public String getInitialValuesFunction() {
		return m_InitialValuesFunction;
	}

	public void setInitialValuesFunction(String i_InitialValuesFunction) {
		m_InitialValuesFunction = i_InitialValuesFunction;
	}

	public String[] getDirectPrerequisiteParameterNames() {
		return m_DirectPrerequisiteParameterNames;
	}

	public void setDirectPrerequisiteParameterNames(String[] i_DirectPrerequisiteParameterNames) {
		m_DirectPrerequisiteParameterNames = i_DirectPrerequisiteParameterNames;
	}

	public String getLOVInfo() {
		return m_LOVInfo;
	}

	public void setLOVInfo(String i_LOVInfo) {
		m_LOVInfo = i_LOVInfo;
	}

	public String getPGURI() {
		return m_PGURI;
	}

	public void setPGURI(String i_PGURI) {
		m_PGURI = i_PGURI;
	}

	public String getMinVal() {
		return m_MinVal;
	}

	public void setMinVal(String i_MinVal) {
		m_MinVal = i_MinVal;
	}

	public String getMaxVal() {
		return m_MaxVal;
	}

	public void setMaxVal(String i_MaxVal) {
		m_MaxVal = i_MaxVal;
	}

	public String[] getDefaultValues() {
		return m_DefaultValues;
	}

	public void setDefaultValues(String[] i_DefaultValues) {
		m_DefaultValues = i_DefaultValues;
	}

	public String[] getDefaultValuesDesc() {
		return m_DefaultValuesDesc;
	}

	public void setDefaultValuesDesc(String[] i_DefaultValuesDesc) {
		m_DefaultValuesDesc = i_DefaultValuesDesc;
	}

	public List<Object> getCurrentValues() {
		return m_CurrentValues;
	}

	public void setCurrentValues(List<Object> i_CurrentValues) {
		m_CurrentValues = i_CurrentValues;
	}

	public List<Object> getInitialValues() {
		return m_InitialValues;
	}

	public void setInitialValues(List<Object> i_InitialValues) {
		m_InitialValues = i_InitialValues;
	}

	public ParameterShowOnPanelOption getShowOnPanelOption() {
		return m_ShowOnPanelOption;
	}

	public void setShowOnPanelOption(ParameterShowOnPanelOption i_ShowOnPanelOption) {
		m_ShowOnPanelOption = i_ShowOnPanelOption;
	}

}
