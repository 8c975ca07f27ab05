package com.BRARITIA.baoquanplatform.bean.SunViewT5;

import java.util.List;

/**
 * A temperature statistics query: the groups, the time range and the query types.
 */
public class PersonGroupInfoList {
    private List<PersonGroupInfo> IDList;
    private int QueryType;
    private int OrgQueryType;
    private String StartTime;
    private String EndTime;

    public List<PersonGroupInfo> getIDList() { return IDList; }
    public int getQueryType() { return QueryType; }
    public int getOrgQueryType() { return OrgQueryType; }
    public String getStartTime() { return StartTime; }
    public String getEndTime() { return EndTime; }
}
