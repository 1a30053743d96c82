/*
 * Lets the user write a topic title and body, attach up to 15 pictures, choose anonymity, and then
 * either publish a new topic or edit an existing one when a topic id arrives in the starting
 * intent. In edit mode onCreate sends an edit-content request, and the 16012 reply fills the
 * fields through refreshView. Each picture is uploaded separately, and every successful 11001
 * reply appends its URL to mPicUrlList and rebuilds the grid. The right title-bar button runs
 * check() and then sends a publish or modify request. Replies to all of these arrive in onMessage
 * or onRequestSuccess/onRequestFail.
 */
package com.cydatia.app.module.topic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import base.BaseCommonActivity
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.util.ToastUtils
import com.base.common.module.data.Topic
import com.base.common.module.mine.data.UploadPictureData
import com.base.common.module.mine.message.UploadPictureDataMessage
import com.base.common.module.request.PublishTopicModifyRequest
import com.base.common.module.request.PublishTopicRequest
import com.base.common.module.request.TopicEditContentRequest
import com.base.common.permission.PermissionCallback
import com.base.common.system.imagepicker.AndroidImagePicker
import com.base.common.system.imagepicker.bean.ImageItem
import com.util.DensityUtils
import com.cydatia.app.MainActivity
import com.cydatia.app.MyApplication
import com.cydatia.app.R
import com.cydatia.app.utils.MaxLengthInputFilter
import com.cydatia.app.utils.NicknameUtils
import com.cydatia.app.view.DeleteImage
import com.cydatia.app.view.NickNameDialog
import com.cydatia.app.view.TitleBar
import com.cydatia.app.view.TopicPicDialog
import com.tencent.stat.StatService
import java.io.File

class PublishTopicActivity : BaseCommonActivity(), TitleBar.OnTitleBarClickListener {

    companion object {
        /**
         * Intent extra name, used both when starting the screen and when checkIfModify reads the
         * id back.
         */
        private var TOPIC_ID_KEY = "topicId"

        fun getTopicIdKey() = TOPIC_ID_KEY

        /**
         * Opens the screen in edit mode; a null topicId stores a null extra, so getStringExtra
         * returns null and the screen behaves as a new topic.
         */
        fun startWithTopicId(context: Activity,topicId:String?) {
            val intent = Intent(context, PublishTopicActivity::class.java)
            intent.putExtra(getTopicIdKey(),topicId)
            context.startActivity(intent)
        }

        /**
         * Adds no extra, so mTopicId stays null and the right button publishes rather than
         * modifies.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, PublishTopicActivity::class.java))
        }
    }

    /**
     * Grid geometry: 5 thumbnails per row and at most 3 rows, so at most 15 pictures; the same
     * product gives the remaining count passed to TopicPicDialog.
     */
    private val LINE_IMAGE_COUNT = 5
    private val MAX_IMAGE_LINE = 3

    private lateinit var mTitleBar: TitleBar
    private lateinit var mTitleEdit: EditText
    private lateinit var mContentEdit: EditText
    private lateinit var mContainer: LinearLayout
    private lateinit var mKeyboardAboveCheck: CheckBox
    private lateinit var mPageBottomCheck: CheckBox

    /**
     * Null means a new topic; non-null switches onRightBtnClick to modifyTopic.
     */
    private var mTopicId: String? = null
    /**
     * Holds the nickname entered in the dialog until the server confirms it (16002), when it is
     * saved; the `!!` there depends on handleResult having run first.
     */
    private var mNickName: String? = null
    /**
     * mTitle and mContent are assigned only inside check(), and onRightBtnClick reads them only
     * after check() returns true, so they are initialised before use.
     */
    private lateinit var mTitle: String
    private lateinit var mContent: String
    /**
     * 0 or 1, sent to the server as a string and kept in step by both anonymous checkboxes.
     */
    private var isAnonymous: Int = 0

    private var mNickNameDialog: NickNameDialog? = null
    private var mTopicPicDialog: TopicPicDialog? = null

    /**
     * Uploaded picture URLs in display order; grid position equals list index, which the delete
     * callbacks rely on.
     */
    private var mPicUrlList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_topic)
        // Views must exist before checkIfModify, because its reply writes into them through
        // refreshView.
        initView()
        checkIfModify()
    }

    private fun initView() {
        mTitleBar = findViewById(R.id.titleBar) as TitleBar
        mTitleEdit = findViewById(R.id.title) as EditText
        mContentEdit = findViewById(R.id.content) as EditText
        mPageBottomCheck = findViewById(R.id.anonymous1) as CheckBox
        mKeyboardAboveCheck = findViewById(R.id.anonymous2) as CheckBox
        mContainer = findViewById(R.id.container) as LinearLayout
        // With an empty list this shows a single row holding only the add button.
        refreshContainer()
        mTitleBar.apply {
            setTitleText("发表话题")
            setRightBtnBlueColor()
            setRightBtnText("发布")
            // Stays disabled until checkEmpty sees both title and content non-empty.
            setRightBtnEnabled(false)
            setOnTitleBarClickListener(this@PublishTopicActivity)
        }
        // The two checkboxes mirror each other; setting the other one fires its listener, which
        // sets this one to the value it already has, and CompoundButton does not notify on an
        // unchanged state, so the loop stops there.
        mKeyboardAboveCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                StatService.trackCustomEvent(this, "topic_add_anonymous_checked", "topic_add_anonymous_checked")
            }
            isAnonymous = if (isChecked) 1 else 0
            mPageBottomCheck?.isChecked = isChecked
        }
        mPageBottomCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                StatService.trackCustomEvent(this, "topic_add_anonymous_checked", "topic_add_anonymous_checked")
            }
            isAnonymous = if (isChecked) 1 else 0
            mKeyboardAboveCheck?.isChecked = isChecked
        }
        // Both watchers re-run checkEmpty after every edit, including the setText calls in
        // refreshView.
        mTitleEdit?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

        })
        mContentEdit?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }
        })

        //添加最大长度限制
        mTitleEdit?.filters = arrayOf<InputFilter>(MaxLengthInputFilter(50, "话题标题最多输入M字哦"))
        // The content field is capped at 1000 characters, and the title field above it at 50.
        mContentEdit?.filters = arrayOf<InputFilter>(MaxLengthInputFilter(1000, "话题内容最多输入M字哦"))

        //监听键盘是否挡住编辑框
        setEditTextKeyboardState()
    }

    /**
     * Treats a gap of more than 200 px between the window's root height and the bottom of its
     * visible frame as an open keyboard. Example: root 1920, visible bottom 1100, gap 820, so the
     * checkbox above the keyboard is shown and the bottom one is hidden.
     */
    private fun setEditTextKeyboardState() {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            //获取窗口的可见区域
            window.decorView.getWindowVisibleDisplayFrame(rect)
            //可见区域底部
            val bottom = rect.bottom

            val rootViewHeight = window.decorView.rootView.height
            val keyboardHeight = rootViewHeight - bottom
            if (keyboardHeight > 200) {
                mPageBottomCheck?.visibility = View.GONE
                mKeyboardAboveCheck?.visibility = View.VISIBLE
            } else {
                mPageBottomCheck.visibility = View.VISIBLE
                mKeyboardAboveCheck.visibility = View.GONE
            }
        }
        // A global layout listener fires on every layout pass of the window, so visibility follows
        // the keyboard as it opens and closes.
        mTitleEdit.viewTreeObserver.addOnGlobalLayoutListener(listener)
        mTitleEdit.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Rebuilds the whole grid from mPicUrlList. lineCount = size / 5 and the loop is inclusive, so
     * lineCount + 1 rows are always built. Example: with 7 pictures lineCount is 1, so row 0 gets
     * 5 images and row 1 gets 2 plus the add button. With 15 pictures lineCount is 3, the fourth
     * row is empty, and the else branch removes it, leaving no add button.
     */
    private fun refreshContainer() {
        mContainer.removeAllViews()

        val containerWidth = DensityUtils.getScreenWidth()
        // Thumbnail side = (screen width - 36dp) / 5, which is also used as the row height.
        val childWidth = (containerWidth - DensityUtils.dp2px(36f)) / LINE_IMAGE_COUNT
        val lineCount = mPicUrlList.size / LINE_IMAGE_COUNT
        var lineLayout: LinearLayout? = null //这一行的布局
        for (line in 0..lineCount) {
            lineLayout = LinearLayout(this)

            val lineParams = LinearLayout.LayoutParams(containerWidth, childWidth)
            lineParams.topMargin = DensityUtils.dp2px(12f)
            lineLayout.layoutParams = lineParams
            for (child in 0 until LINE_IMAGE_COUNT) {
                val imageIndex = line * LINE_IMAGE_COUNT + child
                if (imageIndex < mPicUrlList.size) {
                    val image = DeleteImage(this)
                    val imageParams = LinearLayout.LayoutParams(childWidth, childWidth)
                    image.layoutParams = imageParams
                    image.setImage(mPicUrlList[imageIndex])
                    // The captured imageIndex stays correct because every deletion rebuilds the
                    // grid, which re-indexes the remaining pictures.
                    image.setDeleteCallBack {
                        mPicUrlList.removeAt(imageIndex)
                        refreshContainer()
                    }
                    lineLayout?.addView(image)
                }
            }
            mContainer.addView(lineLayout)
        }
        if (lineCount < MAX_IMAGE_LINE) {
            val image = ImageView(this)
            val imageParams = LinearLayout.LayoutParams(childWidth, childWidth)
            image.layoutParams = imageParams
            image.setImageResource(R.drawable.add_pic)
            val imagePadding = DensityUtils.dp2px(6f)
            image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)

            image.setOnClickListener {
                // Passes the number of free slots, for example 15 - 4 = 11.
                mTopicPicDialog = TopicPicDialog(this, LINE_IMAGE_COUNT * MAX_IMAGE_LINE - mPicUrlList.size)
                mTopicPicDialog?.show()
            }
            // lineLayout is the last row built, which always has room because it holds fewer than
            // 5 images.
            lineLayout?.addView(image)
        } else {
            mContainer.removeViewAt(mContainer.childCount - 1)
        }
    }

    //判断是否为空
    private fun checkEmpty() {
        // Reads the raw text with no trimming, so whitespace-only input counts as non-empty.
        val title = mTitleEdit.editableText.toString()
        val content = mContentEdit.editableText.toString()
        val enable = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
        mTitleBar.setRightBtnEnabled(enable)
    }

    //判断是否为修改话题
    private fun checkIfModify() {
        // Absent or null extra leaves mTopicId null, meaning publish mode.
        mTopicId = intent.getStringExtra(getTopicIdKey())
        if(mTopicId!=null){
            getPublishedTopicData(mTopicId!!)
        }
    }

    private fun getPublishedTopicData(topicId:String) {
        val request = TopicEditContentRequest()
        // The existing topic arrives as cmd 16012 in onMessage.
        request.addUrlParam(TopicEditContentRequest.topicIdKey,topicId)
        sendMessage(request)
    }

    override fun onResume() {
        super.onResume()
        // Paired with trackEndPage in onPause for the same page name.
        StatService.trackBeginPage(this, "topic_add_page")
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(this, "topic_add_page")
    }

    override fun onLeftBtnClick() {
        onBackPressed()
    }

    /**
     * Publish or modify is chosen by whether mTopicId was set from the intent.
     */
    override fun onRightBtnClick() {
        StatService.trackCustomEvent(this, "topic_add_click", "topic_add_click")
        if (check()) {
            if (mTopicId == null) {
                publishTopic(mTitle, mContent, isAnonymous)     //发表话题
            } else {
                modifyTopic(mTitle, mContent, isAnonymous, mTopicId!!)  //修改话题
            }
        }
    }

    //检查标题和内容是否为空
    //若没昵称弹出昵称输入框
    private fun check(): Boolean {
        // Nickname is checked first. If it is missing, the dialog is shown and false is returned
        // without reading the fields, so the user must tap the button again after setting a
        // nickname. Otherwise the title is checked before the content, and a toast names the first
        // empty one.
        var result = false
        if(checkNickName()){
            mTitle = mTitleEdit.editableText.toString()
            mContent = mContentEdit.editableText.toString()
            result = when {
                TextUtils.isEmpty(mTitle) -> {
                    ToastUtils.showToast("请输入话题标题")
                    false
                }
                TextUtils.isEmpty(mContent) -> {
                    ToastUtils.showToast("请输入话题内容")
                    false
                }
                else -> {
                    true
                }
            }
        } else {
            return result
        }
        return result
    }

    private fun checkNickName() : Boolean {
        // The nickname comes from the application object, not from mNickName.
        var result = !TextUtils.isEmpty(MyApplication.getMyApplication().getNickName())
        if(!result){
            showNickNameDialog()
        }
        return result
    }

    private fun showNickNameDialog(){
        // handleResult stores the name and sends it to the server; the confirmation comes back as
        // cmd 16002 in onMessage, which closes this dialog.
        mNickNameDialog = NickNameDialog(this,object :NickNameDialog.NickNameResultListener{
            override fun handleResult(nickName:String) {
                mNickName = nickName
                NicknameUtils.sendNickname(nickName,this@PublishTopicActivity)
            }
        },"topic_add_set_nickname_dialog_show",
                "topic_add_set_nickname_dialog_sure",
        "topic_add_set_nickname_dialog_cancel")
        mNickNameDialog?.show()
    }

    /**
     * Pictures are joined with "###" and the trailing separator is removed. Example: [a, b] builds
     * "a###b###" and then sends "a###b". With no pictures the pics parameter is omitted.
     */
    private fun publishTopic(title: String, content: String, anonymous: Int) {
        val publishTopicRequest = PublishTopicRequest()
        if (mPicUrlList.size != 0) {
            val urlBuilder = StringBuilder()
            for (url in mPicUrlList) {
                urlBuilder.append(url).append("###")
            }
            var urlList = urlBuilder.toString()
            publishTopicRequest.addBodyParam(PublishTopicRequest.picsKey, urlList.substring(0, urlList.length - 3))   //删除最后的"###"
        }
        publishTopicRequest.addBodyParam(PublishTopicRequest.titleKey, title)
        publishTopicRequest.addBodyParam(PublishTopicRequest.contentKey, content)
        publishTopicRequest.addBodyParam(PublishTopicRequest.isAnonymousKey, "" + anonymous)
        sendMessage(publishTopicRequest)
    }

    /**
     * Builds the same body as publishTopic plus the topic id; the pictures key is taken from
     * PublishTopicRequest.
     */
    private fun modifyTopic(title: String, content: String, anonymous: Int, id: String) {
        val modifyTopicRequest = PublishTopicModifyRequest()
        if (mPicUrlList.size != 0) {
            val urlBuilder = StringBuilder()
            for (url in mPicUrlList) {
                urlBuilder.append(url).append("###")
            }
            var urlList = urlBuilder.toString()
            modifyTopicRequest.addBodyParam(PublishTopicRequest.picsKey, urlList.substring(0, urlList.length - 3))   //删除最后的"###"
        }
        modifyTopicRequest.addBodyParam(PublishTopicModifyRequest.topicIdKey, id)
        modifyTopicRequest.addBodyParam(PublishTopicModifyRequest.titleKey, title)
        modifyTopicRequest.addBodyParam(PublishTopicModifyRequest.contentKey, content)
        modifyTopicRequest.addBodyParam(PublishTopicModifyRequest.isAnonymousKey, "" + anonymous)
        sendMessage(modifyTopicRequest)
    }

    /**
     * On failure, 16002 shows the server's own message and every other cmd shows a generic network
     * error. On success, each handled cmd is matched to its own action.
     */
    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)
        if (responsedMessage.isFailed) {
            when (responsedMessage.cmd) {
                16002 -> {
                    ToastUtils.showToast(responsedMessage.message)
                }
                else -> {
                    ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
                }
            }
        } else {
            when (responsedMessage.cmd) {
                16002 -> {
                    //close nickname dialog
                    mNickNameDialog?.dismiss()
                    ToastUtils.showToast("可在设置里更改昵称")
                    // Saves the nickname only after the server accepts it.
                    NicknameUtils.setNickname(mNickName!!)
                }
                16005 -> {
                    ToastUtils.showToast("发表成功")
                    this.gotoTopicList()
                }
                16013 -> {
                    ToastUtils.showToast("修改成功")
                    this.gotoTopicList()
                }
                16012 -> {
                    // The 16012 reply is expected to carry a Topic inside a DataResult.
                    val result = responsedMessage as DataResult<*>
                    val topicEditContentMessage = result.data as Topic
                    refreshView(topicEditContentMessage)
                }
            }
        }
    }

    private fun gotoTopicList() {
        // Leaves this screen for tab 1 of the main activity.
        MainActivity.jumpToMainTabWithIntent(this, 1, null)
    }

    /**
     * setText triggers the watchers, so the publish button enables itself. Setting the checkboxes
     * fires their listeners, which set isAnonymous. Pictures are appended to any already in the
     * list.
     */
    private fun refreshView(topicEditContentMessage: Topic) {
        mTitleEdit?.setText(topicEditContentMessage.title)
        mContentEdit?.setText(topicEditContentMessage.content)
        mPageBottomCheck?.isChecked = topicEditContentMessage.isAnonymous == 1
        mKeyboardAboveCheck?.isChecked = topicEditContentMessage.isAnonymous == 1
        val pictures = topicEditContentMessage.picsArray
        if(pictures != null && !pictures.isEmpty()){
            mPicUrlList.addAll(pictures)
            refreshContainer()
        }
    }


    /**
     * For request code 1431, the file at the image picker's current photo path is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1431 -> {
                val imagePath = AndroidImagePicker.getInstance().getCurrentPhotoPath()
                val imageFile = File(imagePath)
                sendUploadPictureDataMessage(imageFile, "")
            }
        }
    }

    //接收图片回调
    fun onPickMultiPic(imageItems: List<ImageItem>) {
        for (imageItem in imageItems) {
            val pic = File(imageItem.path)
            sendUploadPictureDataMessage(pic, "")
        }
    }

    /**
     * An empty cate is passed as the message tag by both callers.
     */
    private fun sendUploadPictureDataMessage(picFile: File, cate: String) {
        val uploadMessage = UploadPictureDataMessage()
        uploadMessage.setFile(picFile)
        uploadMessage.setTag(cate)
        sendMessage(uploadMessage)
    }

    override fun onRequestSuccess(result: BaseResult?) {
        super.onRequestSuccess(result)
        // The cmd is read from the originating request; a null result or request skips all
        // handling.
        val cmd = result?.request?.cmd
        if (cmd != null) {
            when (cmd) {
                11001 -> {
                    // get the success data.
                    val dataMessage = result as DataResult<UploadPictureData>
                    // Adding the URL and rebuilding makes the new thumbnail and its delete button
                    // appear.
                    val dataUrl = dataMessage.data.url
                    mPicUrlList.add(dataUrl)
                    refreshContainer()
                }
            }
        }
    }

    /**
     * Only picture uploads report failure here; on failure nothing is added to the list.
     */
    override fun onRequestFail(result: BaseResult?) {
        super.onRequestFail(result)
        val cmd = result?.request?.cmd
        if (cmd != null) {
            when (cmd) {
                11001 -> {
                    ToastUtils.showToast("图片上传失败")
                }
            }
        }
    }

    /**
     * Forwards to the picture dialog, which exists only after the add button has been tapped at
     * least once.
     */
    override fun permissionResult(requestCode: Int, permissionResult: PermissionCallback.PermissionResult?) {
        super.permissionResult(requestCode, permissionResult)
        mTopicPicDialog?.permissionResult(requestCode,permissionResult)
    }

    /**
     * Hides the soft keyboard using the decor view's window token, whichever field has focus.
     */
    fun onRootClick(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
}
