/*
 * Fetches a paged JSON listing from a URL and turns it into download entries, each with its own
 * list of design items. getRecommendApp is the single static entry point. It parses the response,
 * reads the paging fields and converts each element of "data.list" into a DownLoadFileBeen whose
 * "designs" array becomes DownloadMX objects. The returned map always holds "status", but
 * "mCurIndex", "hasMoreData" and "result" are added only when status is "200", so callers should
 * check status first.
 */
package com.jalvidor.decorationapp.download;

import com.jalvidor.decorationapp.data.DownloadMX;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadService {
	/*
	 * 从网络获取软件信息
	 */
	public static Map<String,Object> getRecommendApp(String url) throws Exception{
		Map<String,Object> resultMap = new HashMap<String,Object>();
		List<DownLoadFileBeen> resultList = new ArrayList<DownLoadFileBeen>();
		
		// The text returned by HttpJSONTest.loadJSON is parsed as one JSON object; a parse failure
		// or a missing "status" key propagates as an exception instead of producing a map.
		String json = HttpJSONTest.loadJSON(url);
		JSONObject obj = new JSONObject(json);
		String status = obj.getString("status");
		boolean hasMoreData = true;
		if(status.equals("200")){
			JSONObject object = obj.getJSONObject("data");
			int currentPage = object.getInt("currentPage");
			// mCurIndex is the page to ask for next: currentPage 2 of totalPage 5 gives 3, while
			// on the last page (5 of 5) it stays 5 and hasMoreData becomes false.
			int mCurIndex = currentPage;
			int totalPage = object.getInt("totalPage");
			if(currentPage == totalPage){
				hasMoreData = false;
			}else{
				mCurIndex++;
			}
			
			String arr = object.getString("list");
			JSONArray array = new JSONArray(arr);
			for(int i = 0;i<array.length();i++){
				DownLoadFileBeen appInfo = new DownLoadFileBeen();
				JSONObject item = array.getJSONObject(i);
				if (item.has("id")) {
					String app_id = item.getString("id");
					appInfo.setId(app_id);
				}
				if (item.has("name")) {
					String app_title = item.getString("name");
					appInfo.setDownload_file_name(app_title);
				}
				if (item.has("compressDate")) {
					String compressDate = item.getString("compressDate");
					appInfo.setCompressDate(compressDate);
				}
				if (item.has("compressSize")) {
					String size_b = item.getString("compressSize");
					// compressNum is read only when compressSize is present and becomes the
					// numeric file size; an empty value yields 0.
					String sizel = item.getString("compressNum");
					long l = StringUtils.isEmpty(sizel)?0:Long.parseLong(sizel);
					appInfo.setDownload_file_size(size_b);
					appInfo.setFile_size(l);
				}
				if (item.has("designs")) {

					// Each design element becomes one DownloadMX even if it has none of the known
					// keys, so this list is as long as the "designs" array.
					List<DownloadMX> mxList = new ArrayList<DownloadMX>();
					String arr1 = item.getString("designs");
					JSONArray array1 = new JSONArray(arr1);
					for(int j = 0;j<array1.length();j++){
						DownloadMX mx = new DownloadMX();
						JSONObject item1 = array1.getJSONObject(j);
						if(item1.has("id")){
							String DLMXid = item1.getString("id");
							mx.setDLMXid(DLMXid);
						}
						if(item1.has("type")){
							String DLMXtype = item1.getString("type");
							mx.setDLMXtype(DLMXtype);
						}
						if(item1.has("name")){
							String DLMXname = item1.getString("name");
							mx.setDLMXname(DLMXname);
						}
						if(item1.has("buildingId")){
							String DLMXbuildingID = item1.getString("buildingId");
							mx.setDLMXbuildingID(DLMXbuildingID);
						}
						if(item1.has("d3Url")){
							String DLMXd3Url = item1.getString("d3Url");
							mx.setD3Url(DLMXd3Url);
						}
						if(item1.has("d2Url")){
							String DLMXd2Url = item1.getString("d2Url");
							mx.setD2Url(DLMXd2Url);
						}
						if(item1.has("shareTitle")){
							String DLMXshareTitle = item1.getString("shareTitle");
							mx.setShareTitle(DLMXshareTitle);
						}
						if(item1.has("shareContent")){
							String DLMXshareContent = item1.getString("shareContent");
							mx.setShareContent(DLMXshareContent);
						}
						if(item1.has("smallDiagram")){
							String smallDiagram = item1.getString("smallDiagram");
							mx.setSmallDiagram(smallDiagram);
						}
						mxList.add(mx);
					}
					appInfo.setMxList(mxList);
				}
				if (item.has("regionName")) {
					String address = item.getString("regionName");
					appInfo.setAddress(address);
				}
				appInfo.setCnt("0");
				// Entries without compressPath are left out of the result, so the list can be
				// shorter than "data.list"; the path is appended to a fixed server base to form
				// the download URL.
				if (item.has("compressPath")) {
					String apk_url = item.getString("compressPath");
					appInfo.setDownloadUrl("http://oa.files.example:8082/"+apk_url);
					resultList.add(appInfo);
				}
			}
			resultMap.put("mCurIndex", mCurIndex);
			resultMap.put("hasMoreData", hasMoreData);
			resultMap.put("result", resultList);
		}
		// Status is stored in every case, so a non-200 response returns a map holding only this
		// key.
		resultMap.put("status", status);
		return resultMap;
	}
}
