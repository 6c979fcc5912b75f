/*
 * Backs a Swing window that registers a model file: it tracks the chosen file, the earlier model a
 * new version follows (originModel) and the model being edited (updatingModel), and copies data
 * between these and the frame's widgets. Slow work such as the schema check, channel loading and
 * the register call is started as RegisterFrameWorker runs through execute(), after a wait cursor
 * and status text are set here. The server model list and extra model details come through the
 * webtalker. btnEnable recomputes which controls are usable from the radio choice, title text,
 * file and origin model, and it runs after most state changes. init resets both models, loads the
 * lists and shows the frame only at its end.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelFileDto;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.frame.IChannelEditable;
import org.calvitor.plus.plugin.frame.ITopFrameAction;
import org.calvitor.plus.plugin.frame.channelmanager.ChannelFrame;
import org.calvitor.plus.plugin.frame.modelmanager.ListFrame;
import org.calvitor.plus.plugin.tools.Utils;

public class RegisterFrameBG implements ITopFrameAction, IChannelEditable{
	private RegisterFrame frame;
	private PlusRegPlugin plugin;
	private CalviTorPlusTalker webtalker;
	/**
	 * Set together with curFile; the next file chooser opens with this path as its starting
	 * location.
	 */
	private String curPath;
	private File curFile;
	private String curFileNameOrg;
	private ModelFileDto curFileDto;
	
	/**
	 * Results of editValidation, which checks the title first and then the creator, so only the
	 * first missing field is reported.
	 */
	enum EnumValidation {OK, MODELTITLE_REQUIRED, CREATOR_REQUIRED}
	
	//メイン表示中の内部データ
	Cursor bkcur = null;//cursorの設定用
	/**
	 * getOrgModel maps the dialog's "row" value straight to an index in myModels, so myModels must
	 * stay in the same order as these rows.
	 */
	ArrayList myModelsArray = new ArrayList();//自ユーザの持つモデルの記録（返り値）
	List<ModelDto> myModels = new ArrayList<ModelDto>();//自ユーザの持つモデルの記録（dto）
	/**
	 * Null after the "new" radio button is chosen, and an empty ModelDto after clearOrgModel;
	 * isOlgModelExist in btnEnable treats both as having no origin.
	 */
	ModelDto originModel = new ModelDto(null);//選択されたorgモデルの記録
	/**
	 * Null means no edit has started; setDto and moreInfoBtnClick create one on demand.
	 */
	ModelDto updatingModel = null;//編集中のモデル
	String selectedModelid = null;
	
	ArrayList<Map> addableChannelsMap = new ArrayList<Map>();
	ArrayList<ChannelDto> addableChannels = new ArrayList<ChannelDto>();//自ユーザの持つchannelの記録
	ArrayList<ChannelDto> selectedChannels = new ArrayList<ChannelDto>();//選択されたchannelの記録
	ArrayList<Map> myChannels = null;

	/**
	 * The webtalker is read once here, while plugin is fetched lazily by getPlugin.
	 */
	RegisterFrameBG(RegisterFrame frame){
		this.frame = frame;
		webtalker = frame.getPlugin().getWebtalker();
	}

	private PlusRegPlugin getPlugin(){
		if(plugin==null){
			plugin = frame.getPlugin();
		}
		return plugin;
	}
	
	/**
	 * The file DTO is replaced with a new empty one rather than set to null, so getFiledto still
	 * returns an object after a reset.
	 */
	public void initfile(){

		curPath = null;
		curFile = null;
		
		curFileDto = new ModelFileDto();
		curFileNameOrg = "";
		
		frame.txtModelTitle.setText("");
		frame.lblFilename.setText("");
	}

	//各種初期化
	@Override
	public void init(){
		originModel = new ModelDto(null);
		updatingModel = new ModelDto(null);
		
		// In plugin mode the file button is hidden, so within this method a file can only be set
		// by the initial-file branch below.
		if(getPlugin().isRunAsPlugin()){
			frame.btnFile.setVisible(false);
		}
		
		String username = webtalker.getUserName();
		frame.setTitle("Register "+username+"'s new Model");

		frame.lblSelectedModel.setText("");
		frame.lblStatus.setText("");
		
		// getMyModels finishes before it returns, but getChannels only starts a worker, so the
		// channel widgets fill in later.
		getMyModels();
		getChannels();
		btnEnable();

		// Clears the form through setModelInfo, which also makes updatingModel the server-filled
		// copy of this empty model and turns editing off until btnEnable decides again.
		setModelInfo(new ModelDto(null));
		frame.lblFilename.setText("");
		getPlugin().setSelectedCondition();

		//起動時にファイルが指定されている場合
		if(getPlugin().getInitialFile()!=null){
			curFile = getPlugin().getInitialFile();
			curPath = getPlugin().getArgPath();
			curFileDto = new ModelFileDto();
			new RegisterFrameWorker(frame, RegisterFrameWorker.EnumProccess.CHECK_SCHEMA, curFileDto).execute();
		}
		
		// The plugin field is read directly here; it is not null because getPlugin() has already
		// been called earlier in this method.
		if(!plugin.isRunAsPlugin()&&webtalker.isChannelEnabled()){
			frame.mnuChannelMng.setEnabled(true);
		}
		
		frame.setVisible(true);
	}

	//自ユーザのモデル一覧を記録する
	public void getMyModels(){
		myModels.clear();
		myModelsArray = new ArrayList();
		ResultStatus result = new ResultStatus(webtalker);
		myModelsArray = webtalker.getMyModelListAsMap(result);
		// On any status other than OK, myModels stays empty; a null list counts as zero rows.
		if(result.getStatusCode()==ResultStatus.resultStatusEnum.OK){
			//正常読み出し
			int dataSize = myModelsArray==null ? 0 : myModelsArray.size();
			for(int i=0;i<dataSize;i++){
				Map row = (Map)myModelsArray.get(i);
				ModelDto model = new ModelDto(row);
				myModels.add(model);
			}
		}
	}

	//fileBtnクリックイベント
	public void fileBtnClick(ActionEvent e){
		JFileChooser filechooser = new JFileChooser(getCurPath());
		FileFilter filter = new FileNameExtensionFilter("SBML file", "xml");
		// With the accept-all filter removed, the chooser offers only the .xml filter.
		filechooser.setAcceptAllFileFilterUsed(false);
		filechooser.addChoosableFileFilter(filter);
		int selected = filechooser.showOpenDialog(frame);
		if (selected == JFileChooser.APPROVE_OPTION) {

			//カーソル変更
			bkcur = frame.getContentPane().getCursor();
			frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

			frame.txtModelTitle.setText("");
			frame.lblStatus.setText("checking schema");
			curFile = filechooser.getSelectedFile();
			curPath = getCurFile().getPath();
			curFileDto = new ModelFileDto();

			new RegisterFrameWorker(frame, RegisterFrameWorker.EnumProccess.CHECK_SCHEMA, curFileDto).execute();
			// The title was cleared above, so isFileExist is false at this point and editing stays
			// off right after the schema check starts.
			btnEnable();
		}
	}

	//モデルregisterボタンクリックイベント
	public void register(ActionEvent e){
		// Register, file button and title field are disabled before the register worker starts.
		editbtnEnabled(false);
		
		//カーソル変更
		bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// setDto copies the form into updatingModel before the worker is started.
		setDto();
		new RegisterFrameWorker(frame, RegisterFrameWorker.EnumProccess.REGISTER).execute();
	}

	/**
	 * Builds updatingModel from the form. A blank creator falls back to the logged-in user name.
	 * Channels stay null when the list is empty, and otherwise hold one ChannelDto per list entry.
	 * Share users are always cleared.
	 */
	void setDto(){
		if(updatingModel==null){
			Map row = new HashMap();
			row.put("modeltitle", frame.txtModelTitle.getText());
			updatingModel = new ModelDto(row);
		}else{
			updatingModel.setModeltitle(frame.txtModelTitle.getText());
		}
		updatingModel.setCreator(frame.txtCreator.getText());
		if(updatingModel.getCreator()==null || "".equals(updatingModel.getCreator().trim())){
			updatingModel.setCreator(webtalker.getUserName());
		}
		updatingModel.setComment(frame.dtrpnComment.getText());
		updatingModel.setCopyright(frame.txtCopyright.getText());
		updatingModel.setReference(getReferencesString());

		//channel
		int listchLen = frame.listChannel.getListSize();
		updatingModel.setChannels(null);
		ArrayList<ChannelDto> channels = new ArrayList<ChannelDto>();
		if(listchLen > 0 ){
			String[] chIds = new String[listchLen];
			for(int i=0; i<listchLen; i++){
				Map map = frame.listChannel.getDataAt(i);
				chIds[i] = (String)map.get("id");
				ChannelDto row = new ChannelDto(map);
				channels.add(row);
			}
			updatingModel.setChannels(channels);
		}

		//shareuser
		updatingModel.setShareUsers(null);
	}

	//referenceのlistからreferencesを返す
	String getReferencesString(){
		StringBuilder refb = new StringBuilder();
		DefaultListModel lstmodel = (DefaultListModel)frame.listRef.getModel();
		int listLen = lstmodel.size();
		for(int i=0; i<listLen; i++){
			refb.append(",'");
			refb.append(lstmodel.getElementAt(i));
			refb.append("'");
		}
		if(refb.length()>0){
			refb.deleteCharAt(0);//先頭','除去
		}
		return refb.toString();
	}

	//モデルinfoボタンクリック時のイベント
	void moreInfoBtnClick(ActionEvent e){

		if(updatingModel == null){
			if(originModel != null){
				// With no edit in progress, a copy of the origin becomes the next version: its
				// previd takes the origin id and its own id is cleared.
				updatingModel = originModel.clone();
				updatingModel.setPrevid(originModel.getModelId());
				updatingModel.setModelId(null);
			}else{
				updatingModel = new ModelDto(null);
			}
		}
		updatingModel.setModeltitle(this.frame.txtModelTitle.getText());
		
		InfoFrame info = new InfoFrame(frame, getPlugin());
		info.bgclass.init(updatingModel);
		info.setVisible(true);
	}

	//画面下部ModelInfo枠に情報を表示する
	public void setModelInfo(ModelDto targetModel){
		if(targetModel !=null){
			allEditEnabled(false);
			ResultStatus status = new ResultStatus(webtalker);
			//originModel->selection で選択されたモデル
			//updatingModel->新規登録用に入力がすめ済み
			//targetModel->更新画面下にセットされるモデル

			targetModel = webtalker.getOtherModelinfo(targetModel, status);

			if(originModel!=null){
				originModel = webtalker.getOtherModelinfo(originModel, status);
			}
			updatingModel = targetModel;

			frame.lblPrevID.setText(targetModel.getPrevid());
			frame.txtModelTitle.setText(targetModel.getModeltitle());
			if(targetModel.getCreator() != null && !"".equals(targetModel.getCreator())){
				frame.txtCreator.setText(targetModel.getCreator());
			}else{
				frame.txtCreator.setText(webtalker.getUserName());
			}

			frame.dtrpnComment.setText(targetModel.getComment());
			frame.txtCopyright.setText(targetModel.getCopyright());
			frame.txtRef.setText("");
			String ref = targetModel.getReference();
			DefaultListModel lstmodel = (DefaultListModel)frame.listRef.getModel();
			lstmodel.clear();
			if(ref != null && !"".equals(ref)){
				// Reverses getReferencesString: "'A','B'" splits into "'A" and "B'", then the
				// first entry loses its leading quote and the last its trailing quote.
				String[] refArr = ref.split("','");
				int arrLen = refArr.length;
				// The list shows references in their stored order. A single reference is both first
				// and last, so both of its quotes are removed.
				for(int i=0; i<arrLen; i++){
					String val = refArr[i];
					if(i==0){
						val = val.substring(1);
					}
					if(i==arrLen-1){
						val = val.substring(0, val.length()-1);
					}
					lstmodel.addElement(val);
				}
			}

			Utils util = Utils.get();				
			// Registrant label falls back from registrant to user id to the logged-in user name,
			// skipping values that are null or blank after trimming.
			frame.lblRegistrant.setText(!util.isNullEmptyTrim(targetModel.getRegistrant()) ? targetModel.getRegistrant() : 
											(
													!util.isNullEmptyTrim(targetModel.getUserId()) ? targetModel.getUserId() :
													webtalker.getUserName()
											)
										);
			
			DefaultListModel lstmodelch = (DefaultListModel)frame.listChannel.getModel();
			lstmodelch.clear();
			setChannelList(targetModel.getChannels());
			
			btnEnable();
		}
	}

	//channel listの表示をセット
	void setChannelList(ArrayList<ChannelDto> chdtos){
		//listChannelモデルと内部channelsListをupdate
		frame.listChannel.clearList();
		if(chdtos != null && chdtos.size() >0){
			String[] ids = new String[chdtos.size()];
			for(int i=0; i<chdtos.size(); i++){
				ChannelDto dto = chdtos.get(i);
				Map channelMap = dto.getMap();
				frame.listChannel.add(dto.getName(), channelMap);
				ids[i] = dto.getChannelId();
			}
		}
	}

	/**
	 * Empties the channel list, combo box and selectedChannels, then starts CHANNEL_DATA_LOAD on a
	 * worker.
	 */
	private void getChannels(){
		frame.listChannel.clearList();
		frame.cboChannels.removeAllItems();
		selectedChannels.clear();
		//カーソル変更
		bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("channel data loading...");

		new RegisterFrameWorker(frame, RegisterFrameWorker.EnumProccess.CHANNEL_DATA_LOAD).execute();

	}

	public void addRef(){
		String text="";
		try{
			text = JOptionPane.showInputDialog(frame, "Input new referense.");
		}catch(HeadlessException e){
			return;
		}
		if(text != null && text.length() >0){
			// Length is checked on the joined string with the new entry added, e.g. existing "'A'"
			// plus "B" gives "'A','B'" (7 chars). The limit is 1000, and it is checked before the
			// duplicate test, so a duplicate can still be refused as too long.
			String valiref = new StringBuilder(getReferencesString()).append(",'").append(text).append("'").toString();
			if(valiref.length()>1000){
				JOptionPane.showMessageDialog(frame, "Input text is too long.\nMaximum total length is 1000.");
				return;
			}
			DefaultListModel lstmodel = (DefaultListModel)frame.listRef.getModel();
			//重複チェック
			int len = lstmodel.size();
			boolean dup = false;
			for(int i=0; i<len; i++){
				// Exact, case-sensitive match; a duplicate is silently not added, but the input
				// field is still cleared.
				if(text.equals(lstmodel.get(i))){
					dup = true;
					break;
				}
			}
			//追加
			if(!dup){
				lstmodel.addElement(text);
			}
			frame.txtRef.setText("");
		}
	}
	public void delRef(){
		DefaultListModel lstmodel = (DefaultListModel)frame.listRef.getModel();
		int index = frame.listRef.getSelectedIndex();
		// With no selection the index is -1, so nothing is removed.
		if(index>=0 && index < lstmodel.size()){
			lstmodel.remove(index);
		}
	}

	public void addCh(){
		//リストからの選択ダイアログを表示
		Map seldata = ChannelListDialog.showDialog(this.frame, this.frame.getPlugin(), this);
		if(seldata!=null){
			//重複チェック
			int len = frame.listChannel.getListSize();
			boolean skip = false;
			for(int i=0; i<len; i++){
				Map listdata = frame.listChannel.getDataAt(i);
				// Duplicates are matched by "id"; equals is called on seldata's id, so the
				// dialog's result must carry a non-null "id".
				if(seldata!=null && listdata!=null && seldata.get("id").equals(listdata.get("id"))){
					skip = true;//SKIP
					break;
				}
			}
			if(!skip){
				frame.listChannel.add(seldata.get("name"), seldata);
			}
		}
	}

	public void delCh(){
		int index = frame.listChannel.getSelectedIndex();
		if(index>=0 && index < frame.listChannel.getListSize()){
			frame.listChannel.remove(index);
		}
	}

	//originModelをプライマリモデルに指定
	void setDefault(){
		if(originModel == null){
			originModel = new ModelDto(null);
			originModel.setModeltitle(this.curFileNameOrg);
		}
		setModelInfo(originModel);
		String orgModelid = originModel.getModelId();
		updatingModel.setPrevid(orgModelid);
		frame.lblPrevID.setText(orgModelid);
		frame.lblPrev.setVisible(orgModelid !=null && !"".equals(orgModelid));// modelID入力ができる状態なので表示
	}

	/**
	 * Text that is only whitespace counts as missing.
	 */
	EnumValidation editValidation(){
		EnumValidation ret = null;
		if(frame.txtModelTitle.getText()==null || "".equals(frame.txtModelTitle.getText().trim())){
			ret = EnumValidation.MODELTITLE_REQUIRED;
		}else if(frame.txtCreator.getText()==null || "".equals(frame.txtCreator.getText().trim())){
			ret = EnumValidation.CREATOR_REQUIRED;
		}else{
			ret = EnumValidation.OK;
		}
		return ret;
	}

	//orgIDの指定ボタンラジオボタン切り替え用イベント
	public void rdoChange(ActionEvent e){

		// "New" drops both models to null and disables model selection; "next version of" enables
		// selection and shows the previous-ID label.
		if(e!=null && e.getSource() == frame.rdbtnNew){
			frame.lblSelectedModel.setText("");
			frame.lblPrevID.setText("");
			setSelectedModelID("");
			originModel = null;
			updatingModel = null;

			frame.btnSelectModel.setEnabled(false);
			frame.btnClear.setText("Clear");
			frame.btnSelectModel.setText("Select model");

			//ModelID表示は行わない
			frame.lblPrev.setVisible(false);
		}else if(e!=null && e.getSource() == frame.rdbtnNextVersionOf){
			frame.btnSelectModel.setEnabled(true);
			frame.btnClear.setText("Reset");
			frame.btnSelectModel.setText("*Select model");

			//ModelID指定が必要になるので表示
			frame.lblPrev.setVisible(true);

		}

		btnEnable();
	}
	
	//ボタンの有効化
	public void btnEnable(){

		//rdobtn
		ButtonModel regUpd = frame.bg.getSelection();
		
		//enable変数
		boolean editEnable = false;
		boolean regEenable = false;
		boolean isNewRegisterSelected = (regUpd == frame.rdbtnNew.getModel() ? true : false);
		boolean isVersionUpSelected = (regUpd == frame.rdbtnNextVersionOf.getModel() ? true : false);
		// An origin counts only when its model id is non-blank, e.g. a model picked from the list,
		// not the empty ModelDto left by clearOrgModel.
		boolean isOlgModelExist = originModel!=null && originModel.getModelId()!=null && !"".equals(originModel.getModelId().trim());
		// Needs both non-blank title text and a chosen file.
		boolean isFileExist = frame.txtModelTitle.getText()!=null && !"".equals(frame.txtModelTitle.getText().trim()) && getCurFile()!=null;
		
		if(isFileExist){
			// Example: "next version of" with a title and file but no origin id leaves editing and
			// register disabled.
			if ( isNewRegisterSelected || 
					( isVersionUpSelected && isOlgModelExist ) ) {
				editEnable = true;
			}
		}else{
			editEnable = false;
		}
		
		if(editEnable){
			// Register is enabled only when editing is allowed and editValidation returns OK.
			regEenable = EnumValidation.OK == editValidation();
		}
		
		allEditEnabled(editEnable);
		frame.btnRegist.setEnabled(regEenable);
		frame.btnFileInfo.setEnabled(isFileExist);
	}

	//編集系操作の有効化
	public void allEditEnabled(boolean enable){

		//Forground
		Color color = enable ? Color.black : Color.gray;
		frame.lblCreator.setForeground(color);
		frame.lblComment.setForeground(color);
		frame.lblReference.setForeground(color);
		frame.lblCopyrightTitle.setForeground(color);
		frame.lblChannels.setForeground(color);

		//Enabled
		frame.txtCreator.setEnabled(enable);
		frame.txtRef.setEnabled(enable);
		frame.txtCopyright.setEnabled(enable);
		frame.dtrpnComment.setEnabled(enable);
		frame.listRef.setEnabled(enable);
		frame.cboChannels.setEnabled(enable);
		frame.listChannel.setEnabled(enable);
		frame.btnClear.setEnabled(enable);
		frame.btnAdd.setEnabled(enable);
		frame.btnDel.setEnabled(enable);
		frame.btnAddChannel.setEnabled(enable);
		frame.btnDelChannel.setEnabled(enable);
		
		//channel非対応時はchannelの選択を不可
		if(enable && !webtalker.isChannelEnabled()){
			frame.lblChannels.setForeground(Color.gray);
			frame.btnAddChannel.setEnabled(false);
			frame.btnDelChannel.setEnabled(false);
			frame.listChannel.setEnabled(false);
		}
		
		//ガルーダ起動時Copyrightは編集不可
		if(getPlugin().isRunAsGarudaGadget()){
			frame.txtCopyright.setEnabled(false);
			frame.lblCopyrightTitle.setForeground(Color.gray);
		}
	}

	//編集系ボタンの有効化（modelを選択できる状態かどうかでセット）
	public void editbtnEnabled(boolean enable){
		frame.btnRegist.setEnabled(enable);
		frame.btnFile.setEnabled(enable);
		frame.txtModelTitle.setEnabled(enable);
	}

	public String getCurPath() {
		return curPath;
	}

	public void setCurPath(String curPath) {
		this.curPath = curPath;
	}

	File getCurFile() {
		return curFile;
	}

	public void setFileName(String filename){
		frame.lblFilename.setText(filename);
	}
	
	public void setCurFile(File curFile) {
		this.curFile = curFile;
	}

	public void openModelManager() {
		
		// Reuses the plugin's existing list frame if there is one, otherwise creates one; init
		// runs in both cases.
		ListFrame listframe = getPlugin().getListframe();
		
		if(listframe==null){
			listframe = new ListFrame(getPlugin());
		}
		listframe.bgclass.init();
	}

	public void openChannelManager() {
		// Same pattern as openModelManager, for the channel frame.
		ChannelFrame chframe = getPlugin().getChannelFrame();
		
		if(chframe==null){
			chframe = new ChannelFrame(getPlugin());
		}
		chframe.bgclass.init();
	}

	public void getOrgModel() {
		
		Map seldata = ModelListDialog.showDialog(this.frame, 
									this.frame.getPlugin(), 
									this);
		
		if(seldata!=null){

			String modeltitle = (String)seldata.get("modeltitle");
			
			//ポップアップ画面とモデル情報画面の表示
			frame.lblSelectedModel.setText(modeltitle);

			String selectedModelID = (String)seldata.get("modelid");
			setSelectedModelID(selectedModelID);
			// The dialog's "row" must be an Integer that indexes myModels.
			int modelrow = (Integer)seldata.get("row");

			originModel = myModels.get(modelrow);
			setModelInfo(originModel);
			// updatingModel here is the model setModelInfo just produced from the origin, so it
			// records the origin id as its previous id.
			updatingModel.setPrevid(originModel.getModelId());
			frame.lblPrevID.setText(originModel.getModelId());

		}

	}

	public void clearOrgModel() {
		
		setSelectedModelID(null);
		
		frame.lblSelectedModel.setText("");
		
		// A fresh empty model replaces the origin, and previd and the label get whatever id
		// ModelDto(null) reports.
		originModel = new ModelDto(null);
		if(updatingModel!=null){
			updatingModel.setPrevid(originModel.getModelId());
		}
		frame.lblPrevID.setText(originModel.getModelId());
	}
	
	@Override
	public ArrayList<Map> getAddableChannelsMap(){
		return addableChannelsMap;
	}

	void setCurFileNameOrg(String curFileNameOrg) {
		this.curFileNameOrg = curFileNameOrg;
	}
	
	@Override
	public String getSelectedModelID() {
		return selectedModelid;
	}

	@Override
	public void setSelectedModelID(String modelid) {
		selectedModelid = modelid;
	}

	public ModelFileDto getFiledto() {
		return curFileDto;
	}

	public void setFiledto(ModelFileDto filedto) {
		this.curFileDto = filedto;
	}
	
}
