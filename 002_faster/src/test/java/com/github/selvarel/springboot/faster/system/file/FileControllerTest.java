/*
 * Uploads a notice with an attached file, then fetches the attachment in two ways: through the
 * download endpoint and through the preview link the notice reply carries. It also checks that
 * malformed or unknown file ids are answered with error messages. download performs the request
 * itself rather than using run, because it needs the raw response bytes and headers.
 */
package com.github.selvarel.springboot.faster.system.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.github.selvarel.springboot.faster.system.file.domain.SysFile;
import com.jayway.jsonpath.JsonPath;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

class FileControllerTest extends SysTestSupport {

    private final String tag = "f" + System.nanoTime();

    /**
     * Posts the encrypted file id with a chosen name as JSON; that name is what the
     * Content-Disposition header is expected to carry back.
     */
    private MockHttpServletResponse download(String id) throws Exception {
        return mvc.perform(asAdmin(post("/sys/file/download")).contentType(MediaType.APPLICATION_JSON)
                .content(objectMapper.writeValueAsString(Map.of("id", id, "name", "got.pdf")))).andReturn().getResponse();
    }

    @Test
    void downloadAndPreviewNoticeAttachment() throws Exception {
        byte[] content = ("attachment " + tag).getBytes();
        run(multipart("/sys/notice").file(new MockMultipartFile("file", "a.pdf", null, content)).param("title", tag), null);
        // The notice id is found by searching for the unique title, because the create reply is
        // not read.
        int noticeId = JsonPath.read(run(get("/sys/notice?pageIndex=1&pageSize=1&title=" + tag), null), "$.data.dataList[0].id");
        String notice = run(get("/sys/notice/" + noticeId), null);

        MockHttpServletResponse file = download(JsonPath.read(notice, "$.data.files[0].id"));
        assertThat(file.getContentAsByteArray()).isEqualTo(content);
        assertThat(file.getHeader("Content-Disposition")).contains("got.pdf");
        // the preview link opens without sign-in
        String link = JsonPath.read(notice, "$.data.files[0].url");
        // This request is built without asAdmin, unlike download, and must still return the same
        // bytes.
        assertThat(mvc.perform(get(link)).andReturn().getResponse().getContentAsByteArray()).isEqualTo(content);
    }

    @Test
    void unknownFileIds() throws Exception {
        // An id that cannot be decrypted is rejected as an invalid parameter. The well-formed
        // encrypted id of Long.MAX_VALUE matches no row and gets the not-found message.
        assertThat(download("not-an-id").getContentAsString()).contains("参数无效");
        assertThat(download(SysFile.encryptFileId(Long.MAX_VALUE)).getContentAsString()).contains("文件不存在");
        assertThat(mvc.perform(get("/sys/file/preview?url=bogus")).andReturn().getResponse().getContentAsString()).contains("参数无效");
    }
}
