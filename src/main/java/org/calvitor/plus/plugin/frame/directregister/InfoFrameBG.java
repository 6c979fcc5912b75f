/*
 * Backs the model information frame: it fills the frame's fields from a model, collects the user's
 * edits back into a ModelDto, and manages the reference and channel lists. init loads a model,
 * fetching extra data through the web talker, and shows it. setDto reads every field back into
 * modeldto and keeps a clone in defaultmodel. update hands the save to InfoFrameWorker on a
 * background thread, which calls setDto and later restores the cursor saved in bkcur. Closing an
 * unsaved model passes it to the direct register frame instead of discarding it, and the channel
 * picker reads addable channels and the selected model ID through the IChannelEditable methods.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelUserDto;
import org.calvitor.plus.plugin.frame.IChannelEditable;

public class InfoFrameBG implements IChannelEditable {

	private InfoFrame frame;
	/**
	 * Model being edited; null means nothing is loaded, and setDefault then starts a blank one.
	 * init replaces it with the model returned by the server lookup.
	 */
	ModelDto modeldto = null;
	/**
	 * Clone of modeldto taken at the end of setDto; cleared when a registered model is closed.
	 */
	ModelDto defaultmodel;
	/**
	 * Share users that setDto attaches to the model.
	 */
	ArrayList<ModelUserDto> modelusers = new ArrayList<ModelUserDto>();
	/**
	 * Cursor saved by update() and put back by InfoFrameWorker.done() once the save finishes.
	 */
	Cursor bkcur = null;
	CalviTorPlusTalker webtalker;
	ArrayList<Map> addableChannelsMap = new ArrayList<Map>();
	ArrayList<ChannelDto> addableChannels = new ArrayList<ChannelDto>();
	ArrayList<ChannelDto> selectedChannels = new ArrayList<ChannelDto>();
	/**
	 * Flipped by each combo pick that carries the PUBLISH_TRIGGER key.
	 */
	boolean showPublic = false;
	final String PUBLISH_TRIGGER = "pubilshtrigger";
	String selectedModelid = null;

	InfoFrameBG(InfoFrame frame) {
		this.frame = frame;
		webtalker = frame.getPlugin().getWebtalker();
	}

	/**
	 * Pressing close to close dialog
	 * 
	 * @param e
	 */
	void closeBtnClick(ActionEvent e) {
		// an unregistered model is handed back to the direct register frame
		if (modeldto != null && (modeldto.getModelId() == null || "".equals(modeldto.getModelId().trim()))) {
			// setDto must run first so the title and edits typed in this frame are in modeldto
			// before it is copied into the direct frame.
			setDto();
			frame.getPlugin().getDirectFrame().txtModelTitle.setText(modeldto.getModeltitle());
			frame.getPlugin().getDirectFrame().bgclass.updatingModel = modeldto;
		} else {
			// A registered model is dropped, so the next setDefault starts from a blank model.
			modeldto = null;
			defaultmodel = null;
		}
		frame.setVisible(false);
	}

	/**
	 * Copies every field of the frame into modeldto, creating it from just the title when none is
	 * loaded, then snapshots it into defaultmodel.
	 */
	void setDto() {
		if (modeldto == null) {
			Map row = new HashMap();
			row.put("modeltitle", frame.txtModelTitle.getText());
			modeldto = new ModelDto(row);
		} else {
			modeldto.setModeltitle(frame.txtModelTitle.getText());
		}
		modeldto.setCreator(frame.txtCreator.getText());
		// A blank creator falls back to the logged-in user name from the web talker.
		if (modeldto.getCreator() == null || "".equals(modeldto.getCreator().trim())) {
			modeldto.setCreator(webtalker.getUserName());
		}
		modeldto.setComment(frame.dtrpnComment.getText());
		modeldto.setCopyright(frame.txtCopyright.getText());

		// reference
		StringBuilder refb = new StringBuilder();
		DefaultListModel lstmodel = (DefaultListModel) frame.listRef.getModel();
		int listLen = lstmodel.size();
		for (int i = 0; i < listLen; i++) {
			refb.append(",'");
			refb.append(lstmodel.getElementAt(i));
			refb.append("'");
		}
		if (refb.length() > 0) {
			refb.deleteCharAt(0);
		}
		modeldto.setReference(refb.toString());

		int listchLen = frame.listChannel.getListSize();
		// Channels are reset to null first, so an empty channel list leaves the model with null
		// rather than an empty list.
		modeldto.setChannels(null);
		ArrayList<ChannelDto> channels = new ArrayList<ChannelDto>();
		if (listchLen > 0) {
			String[] chIds = new String[listchLen];
			for (int i = 0; i < listchLen; i++) {
				Map map = frame.listChannel.getDataAt(i);
				chIds[i] = (String) map.get("id");
				// Each list row's map becomes a ChannelDto, in list order.
				ChannelDto row = new ChannelDto(map);
				channels.add(row);
			}
			modeldto.setChannels(channels);
		}

		modeldto.setShareUsers(modelusers);

		defaultmodel = modeldto.clone();
	}

	/**
	 * Does nothing for a null model. Controls are disabled while the server lookup runs and
	 * enabled again at the end; the form fields come from targetModel, but the channel list comes
	 * from the model returned by getOtherModelinfo.
	 */
	public void init( ModelDto targetModel) {
		if (targetModel != null) {
			allEnabled(false);
			modeldto = targetModel;
			ResultStatus status = new ResultStatus(webtalker);
			modeldto = webtalker.getOtherModelinfo(modeldto, status);
			frame.lblMdelId.setText(targetModel.getModelId());
			
			// Update and Share are offered only for a model that already has an ID.
			if (targetModel.getModelId() != null) {
				frame.btnUpdate.setVisible(true);
				frame.btnShare.setVisible(true);
			} else {
				frame.btnUpdate.setVisible(false);
				frame.btnShare.setVisible(false);
			}
			
			frame.lblPrevID.setText(targetModel.getPrevid());
			frame.txtModelTitle.setText(targetModel.getModeltitle());
			if (targetModel.getCreator() == null) {
				frame.txtCreator.setText(webtalker.getUserName());
			} else {
				frame.txtCreator.setText(targetModel.getCreator());
			}
			frame.dtrpnComment.setText(targetModel.getComment());
			frame.txtCopyright.setText(targetModel.getCopyright());
			frame.txtRef.setText("");
			String ref = targetModel.getReference();
			DefaultListModel lstmodel = (DefaultListModel) frame.listRef.getModel();
			lstmodel.clear();
			if (ref != null && !"".equals(ref)) {
				// Reverses the format setDto writes: 'a','b' splits into 'a and b', then the first
				// item loses its leading quote and the last its trailing quote; a single item 'a'
				// is trimmed at both ends to a.
				String[] refArr = ref.split("','");
				int arrLen = refArr.length;
				// Entries are added in their stored order, the order setDto writes them.
				for (int i = 0; i < arrLen; i++) {
					String val = refArr[i];
					if (i == 0) {
						val = val.substring(1);
					}
					if (i == (arrLen - 1)) {
						val = val.substring(0, val.length() - 1);
					}
					lstmodel.addElement(val);
				}
			}
			
			String reg =targetModel.getRegistrant();
			// The registrant label falls back to the model's user ID.
			frame.lblRegistrant.setText( reg != null ? reg : targetModel.getUserId());

			DefaultListModel lstmodelch = (DefaultListModel) frame.listChannel.getModel();
			lstmodelch.clear();
			setChannelList(modeldto.getChannels());
			allEnabled(true);

			// Must follow allEnabled(true), which turns Update on; btnEnable turns it off again if
			// the title or creator is blank.
			btnEnable();
		}
	}

	void setDefault() {
		if (modeldto == null) {
			modeldto = new ModelDto(null);
		}
		init( modeldto);
	}

	/**
	 * Always starts from a fresh empty model, whereas setDefault reloads the current one when
	 * there is one.
	 */
	void clear() {
		modeldto = new ModelDto(null);
		init( modeldto);
	}

	/**
	 * Asks for a reference in an input dialog; a cancelled or empty entry, or an environment
	 * without a display, leaves the list unchanged, and a text already in the list is not added
	 * twice.
	 */
	public void addRef() {
		String text = "";
		try {
			text = JOptionPane.showInputDialog(frame, "Input new referense.");
		} catch (HeadlessException e) {
			return;
		}
		if (text != null && text.length() > 0) {
			DefaultListModel lstmodel = (DefaultListModel) frame.listRef.getModel();

			int len = lstmodel.size();
			boolean dup = false;
			for (int i = 0; i < len; i++) {
				if (text.equals(lstmodel.get(i))) {
					dup = true;
					break;
				}
			}
			if (!dup) {

				lstmodel.addElement(text);
			}
			frame.txtRef.setText("");
		} else {
			return;
		}
	}

	public void delRef() {
		DefaultListModel lstmodel = (DefaultListModel) frame.listRef.getModel();
		int index = frame.listRef.getSelectedIndex();
		if (index >= 0 && index < lstmodel.size()) {
			lstmodel.remove(index);
		}
	}

	/**
	 * Opens the channel picker with this object as its IChannelEditable; null means nothing was
	 * chosen, and a channel whose id is already listed is skipped.
	 */
	public void addCh() {
		Map seldata = ChannelListDialog.showDialog(frame, frame.getPlugin(), this);
		if (seldata != null) {
			int len = frame.listChannel.getListSize();
			boolean skip = false;
			for (int i = 0; i < len; i++) {
				Map listdata = frame.listChannel.getDataAt(i);
				if (seldata != null && listdata != null) {
					// the same channel is not added
					if (seldata.get("id").equals(listdata.get("id"))) {
						skip = true;
						break;
					}
				}
			}
			if (!skip) {
				// The list shows the channel name and keeps the whole picked map as its row data,
				// which setDto later turns into a ChannelDto.
				frame.listChannel.add(seldata.get("name"), seldata);
			}
		} else {
			return;
		}
	}

	public void delCh() {
		int index = frame.listChannel.getSelectedIndex();
		if (index >= 0 && index < frame.listChannel.getListSize()) {
			frame.listChannel.remove(index);
		}
	}

	/**
	 * The current cursor is saved before the wait cursor is set, so done() can put the original
	 * back; controls stay disabled until the worker finishes.
	 */
	public void update() {
		bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("awating update...");
		allEnabled(false);
		new InfoFrameWorker(frame, InfoFrameWorker.EnumProccess.UPDATE).execute();
	}

	/**
	 * Enables or disables every editing control together. When enabling while the web talker
	 * reports channels unavailable, the channel controls stay disabled and their label is grayed.
	 */
	public void allEnabled(boolean enable) {
		frame.txtModelTitle.setEnabled(enable);
		frame.txtCreator.setEnabled(enable);
		frame.txtRef.setEnabled(enable);
		frame.txtCopyright.setEnabled(enable);
		frame.dtrpnComment.setEnabled(enable);
		frame.listRef.setEnabled(enable);
		frame.cboChannels.setEnabled(enable);
		frame.listChannel.setEnabled(enable);
		frame.btnUpdate.setEnabled(enable);
		frame.btnClear.setEnabled(enable);
		frame.btnAdd.setEnabled(enable);
		frame.btnDel.setEnabled(enable);
		frame.btnAddChannel.setEnabled(enable);
		frame.btnDelChannel.setEnabled(enable);
		frame.btnClose.setEnabled(enable);
		if (enable && !webtalker.isChannelEnabled()) {
			frame.lblChannels.setForeground(Color.gray);
			frame.btnAddChannel.setEnabled(false);
			frame.btnDelChannel.setEnabled(false);
			frame.listChannel.setEnabled(false);
		}
	}

	void setChannelCombo() {

	}

	/**
	 * Only a combo entry carrying the PUBLISH_TRIGGER key toggles showPublic; other selections
	 * change nothing here.
	 */
	public void cboChannelsChange(ActionEvent e) {
		Map seldata = frame.cboChannels.getSelectedData();
		if (seldata != null && seldata.get(PUBLISH_TRIGGER) != null) {
			showPublic = !showPublic;
			setChannelCombo();
		}
	}

	/**
	 * Rebuilds the channel list from the DTOs, showing each name with the DTO's map as row data;
	 * null or empty input leaves the list empty.
	 */
	void setChannelList(ArrayList<ChannelDto> chdtos) {
		frame.listChannel.clearList();
		if (chdtos != null && chdtos.size() > 0) {
			String ids[] = new String[chdtos.size()];
			for (int i = 0; i < chdtos.size(); i++) {
				ChannelDto dto = chdtos.get(i);
				Map channelMap = dto.getMap();
				frame.listChannel.add(dto.getName(), channelMap);
				ids[i] = dto.getChannelId();
			}
		}
	}

	/**
	 * Opens a share user window owned by this frame and initialises its background class.
	 */
	public void btnShareClick(ActionEvent e) {
		
		ShareUserFrame share = new ShareUserFrame(frame, frame.getPlugin());
		share.bgclass.init();
	}

	@Override
	public ArrayList<Map> getAddableChannelsMap() {
		return addableChannelsMap;
	}

	/**
	 * Update is enabled only while editValidation passes, that is while both title and creator are
	 * non-blank.
	 */
	public void btnEnable() {
		frame.btnUpdate.setEnabled(editValidation());
	}

	private boolean editValidation() {
		if (!(frame.txtModelTitle.getText() != null && !"".equals(frame.txtModelTitle.getText().trim()))) {
			return false;
		}

		if (!(frame.txtCreator.getText() != null && !"".equals(frame.txtCreator.getText().trim()))) {
			return false;
		}
		return true;
	}

	@Override
	public String getSelectedModelID() {
		return selectedModelid;
	}

	/**
	 * Stores the model ID handed in through the channel editing interface; this class itself only
	 * returns it.
	 */
	@Override
	public void setSelectedModelID(String modelid) {
		selectedModelid = modelid;
		
	}

}
