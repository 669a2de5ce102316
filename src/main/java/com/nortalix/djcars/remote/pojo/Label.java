/*
 * Combines a bean of label fields with helpers that persist LabelStar rows through LitePal's
 * DataSupport. saveItem upserts one LabelStar keyed by pkId, findAllItems reads every LabelStar
 * row, and delete clears both the LabelStar and Label tables. None of these helpers reads the
 * instance fields.
 */
package com.nortalix.djcars.remote.pojo;

import com.nortalix.djcars.db.model.LabelStar;

import java.util.List;

import org.litepal.crud.DataSupport;

public class Label {
	private long labelId;
	private String labelName;
	private String labelUrl;
	private String desc;

	private int isFollow;
	private List<LabelStar> labelStars;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public List<LabelStar> getLabelStars() {
		return labelStars;
	}

	public void setLabelStars(List<LabelStar> labelStars) {
		this.labelStars = labelStars;
	}

	public long getLabelId() {
		return labelId;
	}

	public void setLabelId(long labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelUrl() {
		return labelUrl;
	}

	public void setLabelUrl(String labelUrl) {
		this.labelUrl = labelUrl;
	}

	/**
	 * 更新指定pkId的LabelStar计数，不存在时新建
	 *
	 * @param pkId
	 * @param count
	 */
	public static void saveItem(int pkId, int count) {
		// pkId is converted to a string because LitePal's where conditions take string arguments;
		// an existing row is looked up before anything is written.
		List<LabelStar> labelStarList = DataSupport.where("pkId=?", String.valueOf(pkId)).find(LabelStar.class);
		// When several rows share the pkId, only the first match is updated and the others keep
		// their old count.
		if (labelStarList != null && labelStarList.size() > 0) {
			LabelStar item = labelStarList.get(0);
			item.setCount(count);
			item.save();
		} else {
			LabelStar labelStar = new LabelStar();
			labelStar.setPkId(pkId);
			labelStar.setCount(count);
			labelStar.save();
		}
	}

	/**
	 * 删除所有LabelStar及Label记录
	 */
	public synchronized int delete() {
		// The lock is held on this instance only, so delete calls on different Label objects can
		// still overlap. LabelStar rows are cleared before Label rows, and 0 is returned whatever
		// was removed.
		DataSupport.deleteAll(LabelStar.class);
		DataSupport.deleteAll(Label.class);
		return 0;
	}

	/**
	 * 查询所有LabelStar
	 */
	public static List<LabelStar> findAllItems() {
		return DataSupport.findAll(LabelStar.class);
	}
}
