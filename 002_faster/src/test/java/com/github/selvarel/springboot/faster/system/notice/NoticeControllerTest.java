/*
 * Checks the notice endpoints: notices with file attachments, the inbox of notices and direct
 * messages, and image uploads for the editor. Notices are created as multipart requests and then
 * found again by title; the title filter matches any title that contains the per-instance tag, so
 * tests list only their own rows. Attachment ids from one read are reused to show that files
 * dropped on update, or left when a notice is deleted, can no longer be downloaded. The inbox test
 * works on the admin's own unread and read lists, and the upload test checks type and size limits.
 */
package com.github.selvarel.springboot.faster.system.notice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

class NoticeControllerTest extends SysTestSupport {

    /**
     * Nanosecond-based, so titles are unique to this test instance.
     */
    private final String tag = "n" + System.nanoTime();

    private String run(MockHttpServletRequestBuilder req) throws Exception {
        return run(req, null);
    }

    static MockMultipartFile file(String part, String name, byte[] content) {
        // No content type is given, so the server has only the file name and bytes to judge by.
        return new MockMultipartFile(part, name, null, content);
    }

    /** Adds a notice with the given "file" parts; returns its id, found by its unique title. */
    int addNotice(String title, MockMultipartFile... files) throws Exception {
        MockMultipartHttpServletRequestBuilder req = multipart("/sys/notice");
        for (MockMultipartFile f : files) {
            req.file(f);
        }
        // The create call must report code 200 before the lookup, or the id search would find
        // nothing.
        assertThat(run(req.param("title", title).param("content", "c"))).contains("\"code\":200");
        // pageSize 1 with the unique title returns just this notice as the first row.
        return JsonPath.read(run(get("/sys/notice?pageIndex=1&pageSize=1&title=" + title)), "$.data.dataList[0].id");
    }

    private List<String> titles(String path) throws Exception {
        return JsonPath.read(run(get(path)), "$.data.dataList[*].title");
    }

    @Test
    void addGetUpdateStatusListDelete() throws Exception {
        int id = addNotice("a" + tag, file("file", "a.pdf", "one".getBytes()), file("file", "b.csv", "two".getBytes()));
        String got = run(get("/sys/notice/" + id));
        // Attachments come back in upload order.
        assertThat((List<String>) JsonPath.read(got, "$.data.files[*].name")).containsExactly("a.pdf", "b.csv");
        String kept = JsonPath.read(got, "$.data.files[0].id");
        String dropped = JsonPath.read(got, "$.data.files[1].id");

        // keeps the first attachment, drops the second, adds a third
        run(multipart(HttpMethod.PUT, "/sys/notice/" + id).file(file("file", "c.docx", "three".getBytes()))
                .param("title", "b" + tag).param("fileIds", kept));
        got = run(get("/sys/notice/" + id));
        assertThat((String) JsonPath.read(got, "$.data.title")).isEqualTo("b" + tag);
        assertThat((List<String>) JsonPath.read(got, "$.data.files[*].name")).containsExactly("a.pdf", "c.docx");
        // The dropped attachment's file is gone, not just unlinked: downloading it reports
        // file-not-found.
        assertThat(run(post("/sys/file/download"), Map.of("id", dropped))).contains("文件不存在");

        run(put("/sys/notice/" + id + "/status/false"));
        String page = run(get("/sys/notice?pageIndex=1&pageSize=9&title=" + tag));
        // Only this notice matches the tag, and its status is now 0.
        assertThat((List<Integer>) JsonPath.read(page, "$.data.dataList[*].status")).containsExactly(0);

        run(delete("/sys/notice"), List.of(id));
        assertThat(run(get("/sys/notice/" + id))).contains("公告不存在");
        assertThat(titles("/sys/notice?pageIndex=1&pageSize=9&title=" + tag)).isEmpty();
        // Deleting the notice also removes its remaining attachment's file.
        assertThat(run(post("/sys/file/download"), Map.of("id", kept))).contains("文件不存在");
    }

    @Test
    void refusedAttachmentLeavesNoNotice() throws Exception {
        // An executable attachment is refused with the unsupported-format message.
        String answer = run(multipart("/sys/notice").file(file("file", "x.exe", "x".getBytes())).param("title", "x" + tag));
        assertThat(answer).contains("不支持的文件格式");
        // The refusal leaves no notice with the tag behind.
        assertThat(titles("/sys/notice?pageIndex=1&pageSize=9&title=" + tag)).isEmpty();
        // A notice without a title is refused with 400.
        assertThat(run(multipart("/sys/notice").param("content", "no title"))).contains("\"code\":400");
    }

    @Test
    void inboxMessagesReadMarksAndReadAll() throws Exception {
        String unread = "/sys/notice/user?readed=false&pageIndex=1&pageSize=50";
        String read = "/sys/notice/user?readed=true&pageIndex=1&pageSize=50";
        int notice = addNotice("i" + tag);
        // A direct message goes only to the listed users; user 1 is the caller's own inbox.
        run(post("/sys/notice/message"), Map.of("content", "m" + tag, "userIds", List.of(1)));
        String list = run(get(unread));
        assertThat(list).contains("i" + tag, "m" + tag);
        // Messages carry a relationId, the id used to mark them read.
        int relation = JsonPath.<List<Integer>>read(list, "$.data.dataList[?(@.title=='m" + tag + "')].relationId").get(0);

        run(put("/sys/notice/readed?relationId=" + relation));
        // A notice is marked read by its own id, while a message is marked read by its relationId.
        run(put("/sys/notice/readed?id=" + notice));
        assertThat(titles(unread)).doesNotContain("i" + tag, "m" + tag);
        assertThat(titles(read)).contains("i" + tag, "m" + tag);

        addNotice("j" + tag);
        run(post("/sys/notice/message"), Map.of("content", "k" + tag, "userIds", List.of(1)));
        // Read-all marks both the new notice and the new message read.
        run(post("/sys/notice/readall"));
        assertThat(titles(unread)).doesNotContain("j" + tag, "k" + tag);
        assertThat(titles(read)).contains("j" + tag, "k" + tag);
        // An empty message content is refused with 400.
        assertThat(run(post("/sys/notice/message"), Map.of("content", "", "userIds", List.of(1)))).contains("\"code\":400");
    }

    @Test
    void editorImageUploadAndItsLimits() throws Exception {
        // Starts with the PNG signature bytes followed by a few arbitrary bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The upper-case extension is accepted, and the answer's data is a link to the stored
        // image.
        String link = JsonPath.read(run(multipart("/sys/notice/img/upload").file(file("photo", "A.PNG", png))), "$.data");
        // Fetched without any Authorization header, the link returns the exact uploaded bytes.
        assertThat(mvc.perform(get(link)).andReturn().getResponse().getContentAsByteArray()).isEqualTo(png);
        // PNG bytes under an .svg name are refused, so the file name's extension decides.
        assertThat(run(multipart("/sys/notice/img/upload").file(file("photo", "a.svg", png)))).contains("格式不支持");
        // One byte over 2 MiB, that is 2,097,153 bytes, which gets the file-too-large message.
        byte[] big = new byte[2 * 1024 * 1024 + 1];
        assertThat(run(multipart("/sys/notice/img/upload").file(file("photo", "big.png", big)))).contains("文件过大");
    }
}
