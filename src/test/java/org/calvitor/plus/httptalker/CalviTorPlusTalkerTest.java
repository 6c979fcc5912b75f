/*
 * Drives CalviTorPlusTalker end to end against a SharingServer started once for the class. The
 * tests log in, read models and users, register a model from a test resource, update and delete
 * it, and create, check and delete a channel. They then run the schema checks on a model file,
 * download a stored file and finally delete the token. One static talker serves all tests, so the
 * login in t02 holds for every later call. Static fields carry counts and new ids forward, for
 * example from t09 to t13–t20 and from t31 to t32–t39.
 */
package org.calvitor.plus.httptalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelFileDto;
import org.calvitor.plus.httptalker.model.ModelUserDto;
import org.calvitor.plus.server.SharingServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * These tests share one static client and pass values between methods through static fields, so
 * they run in declaration order (their names sort that way) against the server stand-in, started
 * here and seeded with the expected data.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalviTorPlusTalkerTest {

	/**
	 * The one client every test calls. It is built during class initialisation, before
	 * setUpBeforeClass starts the server, so building it must not need the server. Its login state
	 * carries over from one test to the next.
	 */
	static final CalviTorPlusTalker target = new CalviTorPlusTalker(null);
	/**
	 * Sent by t02 to log in and compared with getUserName in t41, so changing it changes both
	 * checks.
	 */
	static String username = "z";
	static String password = "z";

	/**
	 * Filled by t08 and read by t40, which takes element 0 and so throws if the server listed no
	 * models.
	 */
	static ArrayList<ModelDto> mymodels;
	/**
	 * Count from the map form in t07, checked against the DTO form in t08.
	 */
	static int mymodelssize;
	/**
	 * Id returned by registerModel in t09. The update and delete tests t13–t20 pass it on, and it
	 * is still null if t09 did not run.
	 */
	static String insertedmodelid = null;

	/**
	 * Count from getMyChannels in t22, compared with the map form in t23.
	 */
	static int mychannelssize;
	/**
	 * Id that updateChannel returned for the new channel in t31. t32 requires a different id, t34
	 * excludes it from the duplicate check and t39 deletes it.
	 */
	static String insertedchannelid;

	static int modelchannelssize;

	/**
	 * Count from getSelectableChannels in t27, compared with the map form in t29.
	 */
	static int selectablechannelssize;

	static SharingServer server;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		server = SharingServer.start();
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		server.stop();
	}

	/**
	 * Empty on purpose: nothing is reset between tests, and the static fields above rely on that.
	 */
	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public final void t00_testIsPropertyServerAlive() {
		// A talker that has fetched no config yet answers, and knows of no live server.
		assertFalse("property server alive before any config fetch", new CalviTorPlusTalker(null).isPropertyServerAlive());
	}

	@Test
	public final void t01_testIsLogined() {
		// Runs before t02, so the shared talker has not logged in yet.
		boolean res = target.isLogined();
		assertFalse("login check [should be 'false']", res);
	}

	@Test
	public final void t02_testLogin() {
		ResultStatus res = target.login(username, password);
		assertEquals( "login" ,res.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t03_testIsLogined2() {
		// True only because t02 logged in on this same shared talker.
		boolean res = target.isLogined();
		assertTrue("login check [should be 'true']", res);
	}

	@Test
	public final void t04_testGetModelUsersAsMap() {
		// For model id "999" the talker must return null, not an empty list.
		String modelid = "999";
		ArrayList<Map> res =target.getModelUsersAsMap(modelid);
		assertNull("modelusers response [should null]", res);
	}

	@Test
	public final void t05_testGetModelUsersAsMap2() {
		// "460" is one of the logged-in user's models, the same one t44 downloads, so a list comes
		// back.
		String modelid = "460";
		ArrayList<Map> res =target.getModelUsersAsMap(modelid);
		assertNotNull("modelusers response [should not null]", res);
	}

	@Test
	public final void t06_testGetAllUsersAsMap() {
		ArrayList<Map> res =target.getAllUsersAsMap();
		assertNotNull("modelusers response [should not null]", res);
	}

	@Test
	public final void t07_testGetMyModelListAsMap() {
		// Each test makes its own ResultStatus, so no earlier test's status code can leak into
		// this check.
		ResultStatus status = new ResultStatus(target);
		ArrayList<Map> res = target.getMyModelListAsMap(status);
		assertNotNull("modelusers response [should not null]", res);
		// Saved for t08, which checks that the DTO list has the same length.
		mymodelssize = res.size();
	}

	@Test
	public final void t08_testGetMyModelList() {
		ResultStatus status = new ResultStatus(target);
		// Kept statically for t40 as well as checked here.
		mymodels = target.getMyModelList(status);
		assertNotNull("modelusers response [should not null]", mymodels);
		assertEquals( "modelusers length [should be as same as Map]:", mymodelssize, mymodels.size());
	}

	@Test
	public final void t09_testRegisterModel() throws Exception {
		// A complete model with a name, title, creator, channel "1" and share user "1". t11 and
		// t12 keep this shape but each swap in one unknown id.
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelName("add_reac_prod");
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		// Test resource uploaded with the model.
		String modelfilepath = "src/test/resources/add_reac_prod.xml";
		// setFilepath gets the bare file name, while registerModel reads from the path relative to
		// the working directory. The tests must therefore run from the project root.
		modelinfo.setFilepath("add_reac_prod.xml");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		chdto.setChannelId("1");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		udto.setUserId("1");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = new ResultStatus(target);
		// The new id is kept for the update and delete tests that follow.
		insertedmodelid = target.registerModel(modelinfo, modelfilepath, status);
		assertEquals( "register model [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		// The uploaded file is closed again: no open descriptor of this process points to it.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse("uploaded file left open", new File(modelfilepath).getCanonicalFile().equals(fd.getCanonicalFile()));
		}
	}

	@Test
	public final void t10_testRegisterModel2() {
		ModelDto modelinfo = new ModelDto(null);
		// No model name is set and previd is "999", so any status but OK passes.
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		modelinfo.setPrevid("999");
		String modelfilepath = "src/test/resources/add_reac_prod.xml";
		modelinfo.setFilepath("add_reac_prod.xml");
		ResultStatus status = new ResultStatus(target);
		target.registerModel(modelinfo, modelfilepath, status);
		assertFalse( "register model [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}


	@Test
	public final void t11_testRegisterModel3() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelName("add_reac_prod");
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		String modelfilepath = "src/test/resources/add_reac_prod.xml";
		modelinfo.setFilepath("add_reac_prod.xml");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		// Channel "99" is unknown to the server, which must answer INVALID_PARAMATER rather than
		// some other failure.
		chdto.setChannelId("99");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);

		ResultStatus status = new ResultStatus(target);

		target.registerModel(modelinfo, modelfilepath, status);

		assertEquals( "register model [should not be done]:", status.statuscode, ResultStatus.resultStatusEnum.INVALID_PARAMATER);

	}


	@Test
	public final void t12_testRegisterModel4() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelName("add_reac_prod");
		modelinfo.setModeltitle("junit");
		modelinfo.setCreator("junit");
		String modelfilepath = "src/test/resources/add_reac_prod.xml";
		modelinfo.setFilepath("add_reac_prod.xml");
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		// Share user "9595" is unknown, which must also give INVALID_PARAMATER.
		udto.setUserId("9595");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = new ResultStatus(target);

		target.registerModel(modelinfo, modelfilepath, status);

		assertEquals( "register model [should not be done]:", status.statuscode, ResultStatus.resultStatusEnum.INVALID_PARAMATER);

	}

	@Test
	public final void t13_testUpdateModel() {
		ModelDto modelinfo = new ModelDto(null);
		// Updates t09's model with only its title and creator, leaving channels and share users
		// unset.
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");

		ResultStatus status = target.updateModel(modelinfo);
		assertEquals( "model update [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t14_testUpdateModel2() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		// Channel "1" and user "1", the ids t09 registered with, must also be accepted on update.
		chdto.setChannelId("1");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		udto.setUserId("1");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = target.updateModel(modelinfo);
		assertEquals( "model update [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t15_testUpdateModel3() {
		ModelDto modelinfo = new ModelDto(null);
		// The fixed id "999" must fail whether or not t09 succeeded.
		modelinfo.setModelId("999");
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t16_testUpdateModel4() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		// Same valid model as t13, plus previd "999", which turns the update into a failure.
		modelinfo.setPrevid("999");

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t17_testUpdateModel5() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		// Only the channel id differs from t14; "991" must make the update fail.
		chdto.setChannelId("991");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);
		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		udto.setUserId("1");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t18_testUpdateModel6() {
		ModelDto modelinfo = new ModelDto(null);
		modelinfo.setModelId(insertedmodelid);
		modelinfo.setModeltitle("junitupdate");
		modelinfo.setCreator("junitupdate");
		ChannelDto chdto = new ChannelDto(null);
		ArrayList<ChannelDto> chdtos = new ArrayList<ChannelDto>();
		chdto.setChannelId("1");
		chdtos.add(chdto);
		modelinfo.setChannels(chdtos);

		ModelUserDto udto = new ModelUserDto(null);
		ArrayList<ModelUserDto> udtos = new ArrayList<ModelUserDto>();
		// Only the share user differs from t14; "991" must make the update fail.
		udto.setUserId("991");
		udtos.add(udto);
		modelinfo.setShareUsers(udtos);

		ResultStatus status = target.updateModel(modelinfo);
		assertFalse( "model update [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}


	@Test
	public final void t19_testDeleteModel() {
		// Removes t09's model. t20 then repeats the same call and must fail because the model is
		// gone.
		ResultStatus status = target.deleteModelByID(insertedmodelid);
		assertEquals( "model delete [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t20_testDeleteModel2() {
		ResultStatus status = target.deleteModelByID(insertedmodelid);
		assertFalse( "model delete [should be error]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t21_testDeleteModel3() {
		// "43" must not be deletable by this user.
		ResultStatus status = target.deleteModelByID("43");
		assertFalse( "model delete [should be error]:", status.statuscode == ResultStatus.resultStatusEnum.OK);

	}

	@Test
	public final void t22_testGetMyChannels() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<ChannelDto> res = target.getMyChannels(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		// Saved for t23's length comparison.
		mychannelssize = res.size();
	}

	@Test
	public final void t23_testGetMyChannelsAsMapResultStatus() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<Map> res = target.getMyChannelsAsMap(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		assertEquals("channel fetch [should be done]:", mychannelssize, res.size());
	}

	@Test
	public final void t24_testGetMyChannelsAsMapResultStatusBoolean() {
		ResultStatus status = new ResultStatus(target);
		// The boolean variant: its result is dropped and only the status is checked.
		target.getMyChannelsAsMap(status, true);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t25_testGetModelChannelsAsMap() {
		ResultStatus status = new ResultStatus(target);
		// A null result counts as zero channels.
		ArrayList<Map> res = target.getModelChannelsAsMap("41", status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		modelchannelssize = res == null ? 0 : res.size();
	}

	@Test
	public final void t26_testGetModelChannelsAsMap2() {
		ResultStatus status = new ResultStatus(target);
		// Model "42" must give a non-OK status.
		target.getModelChannelsAsMap("42", status);
		assertFalse("channel fetch [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t27_testGetSelectableChannelsResultStatus() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<ChannelDto> res = target.getSelectableChannels(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		// Saved for t29's length comparison.
		selectablechannelssize = res.size();
	}

	@Test
	public final void t28_testGetSelectableChannelsResultStatusBoolean() {
		ResultStatus status = new ResultStatus(target);
		target.getSelectableChannels(status ,true);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t29_testGetSelectableChannelsAsMapResultStatus() {
		ResultStatus status = new ResultStatus(target);
		ArrayList<Map> res = target.getSelectableChannelsAsMap(status);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		assertEquals("channel fetch [should be done]:", selectablechannelssize, res.size());
	}

	@Test
	public final void t30_testGetSelectableChannelsAsMapResultStatusBoolean() {
		ResultStatus status = new ResultStatus(target);
		// The boolean variant, reloading the channels from the server.
		target.getSelectableChannelsAsMap(status, true);
		assertEquals("channel fetch [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t31_testUpdateChannel() {
		ResultStatus status = new ResultStatus(target);
		ChannelDto channel = new ChannelDto(null);
		channel.setName("test");
		// A ChannelDto with no id set is created as a new channel, and its id is returned for the
		// tests that follow.
		insertedchannelid = target.updateChannel(channel, status);
		assertEquals("channel update [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t32_testUpdateChannel2() {
		ResultStatus status = new ResultStatus(target);
		ChannelDto channel = new ChannelDto(null);
		channel.setName("test");
		// A second channel named "test" must be refused with CHANNEL_NAME_DUPLICATED and its fixed
		// message. A null id becomes "" so the equals call below cannot throw.
		String id = target.updateChannel(channel, status);
		assertEquals("channel update [should not be done]:", status.statuscode, ResultStatus.resultStatusEnum.CHANNEL_NAME_DUPLICATED);
		assertEquals("This channel name is exist already.", status.getMessage());
		if (id == null) {
			id = "";
		}
		assertFalse("channel update [should not be done]id :", id.equals(insertedchannelid));
	}

	@Test
	public final void t33_testIsChannelNameDublicatedStringStringResultStatus() {
		ResultStatus status = new ResultStatus(target);
		// With no id to exclude, the name "test" created in t31 counts as taken.
		boolean ret = target.isChannelNameDublicated("test", null, status);
		assertTrue("channel should duplicated", ret);
	}


	@Test
	public final void t34_testIsChannelNameDublicatedStringStringResultStatus2() {
		ResultStatus status = new ResultStatus(target);
		// Excluding t31's own channel id, "test" matches no other channel.
		boolean ret = target.isChannelNameDublicated("test", insertedchannelid, status);
		assertFalse("channel should not duplicated", ret);
	}

	@Test
	public final void t35_testIsChannelNameDublicatedStringStringResultStatus3() {
		ResultStatus status = new ResultStatus(target);
		// "Cancer" checked with channel "1" excluded is not a duplicate.
		boolean ret = target.isChannelNameDublicated("Cancer", "1", status);
		assertFalse("channel not duplicated", ret);
	}

	@Test
	public final void t36_testIsChannelNameDublicatedStringStringBooleanResultStatus() {
		ResultStatus status = new ResultStatus(target);
		// Same inputs as t35 through the overload with the extra boolean, with the same expected
		// answer.
		boolean ret = target.isChannelNameDublicated("Cancer", "1", true, status);
		assertFalse("channel not duplicated", ret);
	}

	@Test
	public final void t37_testGetChannelDtoByIDStringResultStatus() {
		ResultStatus status = new ResultStatus(target);
		// Only the status is checked. chCtrl is reached directly, which works because the test
		// shares the talker's package.
		target.getChannelDtoByID("10", status);
		assertEquals("get a channel [should  be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		// Channel "2" is this user's own; channel "1" is another user's, so it is not editable.
		assertNotNull("editable channel", target.chCtrl.getChannelDtoByIDFromEdit("2"));
		assertNull("not an editable channel", target.chCtrl.getChannelDtoByIDFromEdit("1"));
	}

	@Test
	public final void t38_testGetChannelDtoByIDStringBooleanResultStatus() {
		ResultStatus status = new ResultStatus(target);
		target.getChannelDtoByID("10", true, status);
		assertEquals("get a channel [should  be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t39_testDeleteChannel() {
		// Deleting t31's channel comes after t32–t38 have used it; reordering would break those
		// tests.
		ResultStatus status = target.deleteChannel(insertedchannelid);
		assertEquals("channel delete [should be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		// Channel "1" belongs to another user, so the server refuses to delete it.
		status = target.deleteChannel("1");
		assertFalse("channel delete [should not be done]:", status.statuscode == ResultStatus.resultStatusEnum.OK);
	}

	@Test
	public final void t40_testGetOtherModelinfo() {
		ResultStatus status = new ResultStatus(target);
		// The first model that t08 listed.
		ModelDto dto = mymodels.get(0);
		ModelDto other = target.getOtherModelinfo(dto, status);
		assertEquals("get a other info [should  be done]:", status.statuscode, ResultStatus.resultStatusEnum.OK);
		// The result is a clone: changing it leaves the given model's map as it was.
		other.setModeltitle("changed");
		// The original's getter and its backing map still agree after the copy is changed, so the
		// copy does not share the original's map.
		assertEquals("origin's map", dto.getModeltitle(), dto.getMap().get("modeltitle"));
	}

	@Test
	public final void t41_testGetUserName() {
		// Must equal the name t02 logged in with.
		assertEquals("get username [should  be done]:", username, target.getUserName());
	}

	@Test
	public final void t42_testIsChannelEnabled() {

		assertTrue("get channelenabled [should  be done]:", target.isChannelEnabled());
	}

	@Test
	public final void t43_testSchemaCheckAndTitle() throws Exception {
		// A local model file is accepted only when both schema checks pass; its title is model@id.
		String modelfilepath = "src/test/resources/add_reac_prod.xml";
		// The talker's FileController, used for every check below.
		FileController files = target.getFileController();
		FileController.enumSBMLFormat format = files.sbmlValidate(modelfilepath);
		assertEquals("sbml format", FileController.enumSBMLFormat.SBML_LEVEL2_VERSION4, format);
		assertTrue("extension check", files.cellDesignerValidate(modelfilepath, format));
		assertEquals("model title", "add_reac_prod", files.getModelTitle(modelfilepath, null));
		// pom.xml is XML but not SBML, so the validator returns null instead of a format.
		assertNull("not SBML", files.sbmlValidate("pom.xml"));
		// The dates beside the creator are read, and so is the note text on both sides of a child.
		File annotated = File.createTempFile("annotated", ".xml");
		annotated.deleteOnExit();
		// A minimal document built by hand: a notes body whose text is split by an empty p
		// element, and an annotation with a creator followed by created and modified dates.
		Files.write(annotated.toPath(), ("<sbml><model id=\"m\"><notes><html><body>before<p/>after</body></html></notes>"
				+ "<annotation><rdf:RDF><rdf:Description><dc:creator/>"
				+ "<dcterms:created><dcterms:W3CDTF>2008-01-01</dcterms:W3CDTF></dcterms:created>"
				+ "<dcterms:modified><dcterms:W3CDTF>2009-01-01</dcterms:W3CDTF></dcterms:modified>"
				+ "</rdf:Description></rdf:RDF></annotation></model></sbml>").getBytes());
		ModelFileDto info = new ModelFileDto();
		files.getModelTitle(annotated.getPath(), info);
		assertEquals("created", "2008-01-01", info.getFiledescription().getCreated());
		assertEquals("modified", "2009-01-01", info.getFiledescription().getModified());
		// Text before and after the child element is joined with no separator, giving "before"
		// plus "after".
		assertEquals("note", "beforeafter", info.getNote());
	}

	@Test
	public final void t44_testDownload() throws Exception {
		// Model "460" is one of the user's models; its stored file is saved as it is.
		File saved = File.createTempFile("download", ".xml");
		saved.deleteOnExit();
		// The first argument is null; model "460" is downloaded to the temporary file.
		ResultStatus status = target.getFileController().download(null, "460", saved.getPath());
		assertEquals("download", ResultStatus.resultStatusEnum.OK, status.getStatusCode());
		// The saved file must contain the mapk model element stored on the server.
		assertTrue("downloaded file", new String(Files.readAllBytes(saved.toPath())).contains("<model id=\"mapk\"/>"));
	}

	@Test
	public final void t45_testDeleteToken() {
		// Runs last, after every other test has finished using the login.
		boolean retb = target.deleteToken();
		assertEquals("delete token", retb, true);
	}

}
